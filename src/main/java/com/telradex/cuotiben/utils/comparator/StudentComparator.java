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
    	// A user is a friend when the low flag bit or isFriend is set. Friends sort before
    	// non-friends; users with the same friendship status compare as equal.
    	boolean friend1 = (user1.flag & 1)==1 || user1.isFriend;
    	boolean friend2 = (user2.flag & 1)==1 || user2.isFriend;
    	if(friend1 == friend2){
			return 0;
		}
    	return friend1 ? -1 : 1;
    }

}
