package com.vallavo.session;

import com.vallavo.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The actions offered under the "+" button of a chat.
 */
public class SessionCustomization implements Serializable {

    public ArrayList<BaseAction> actions;
}
