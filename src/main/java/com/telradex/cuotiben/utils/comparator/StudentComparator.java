package com.telradex.cuotiben.utils.comparator;

import com.telradex.cuotiben.common.UserInfo;

import java.util.Comparator;

/**
 * 按照好友属性分离学生
 */
public class StudentComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByFriendship((UserInfo) lhs, (UserInfo) rhs);
	}

	/*
	 * 1:好友 非1:非好友
	 */
    public int compareByFriendship(UserInfo user1, UserInfo user2) {
    	// Returns -1 only when user2 has neither the low flag bit nor isFriend set. The result
    	// depends on user2 alone and is never 0.
    	if((user2.flag & 1)!=1 && !user2.isFriend){
			return -1;
		}
    	return 1;
    }

}
