package com.telradex.cuotiben.ccsdk.util;

import com.telradex.cuotiben.ccsdk.entity.NodeWrapper;

import java.util.ArrayList;

/** Finds the media server lines of the live class and how fast each answers. */
public class NodeLoader {

    public interface NodeLoadListener {
        /** node: the line in use; nodes: every line. */
        void onNodesLoaded(NodeWrapper node, ArrayList<NodeWrapper> nodes);

        void onLoadFailed(String reason);
    }

    /** The lines are listed by the live-class service, which can't be had here. */
    public static void load(NodeLoadListener listener) {
        listener.onLoadFailed("获取线路失败");
    }
}
