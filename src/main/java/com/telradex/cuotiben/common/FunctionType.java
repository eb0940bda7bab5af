/*
 * Describes one function entry as an id, an icon id and a display name. The TYPE_ID_ constants
 * give the ids 1 to 17 that typeId is compared against.
 */
package com.telradex.cuotiben.common;

public class FunctionType {
    public int typeId;
    public int iconId;
    public String typeName;
    /**点购记录*/
    public final static int TYPE_ID_MY_ORDER = 1 ;
    /**开课*/
    public final static int TYPE_ID_OPEN_COURSE = 2 ;
    /**打印盒子*/
    public final static int TYPE_ID_PRINT_BOX = 3 ;
    /**学习分析*/
    public final static int TYPE_ID_LEARNING_ANALYSIS = 4 ;
    /**我的学校*/
    public final static int TYPE_ID_MY_SCHOOL = 5 ;
    /**下载列表*/
    public final static int TYPE_ID_DOWNLOAD_LIST = 6 ;
    /**学习模式*/
    public final static int TYPE_ID_STUDY_MODE = 7 ;
    /**收藏*/
    public final static int TYPE_ID_COLLECT = 8 ;
    /**草稿箱*/
    public final static int TYPE_ID_DRAFT_BOX = 9 ;
    /**立即上传*/
    public final static int TYPE_ID_IMMEDIATE_SYNC = 10 ;
    /**其他帮助*/
    public final static int TYPE_ID_HELP = 11 ;
    /**在线答疑*/
    public final static int TYPE_ID_ANSWER_QUESTION = 12 ;
    /**最新课程*/
    public final static int TYPE_ID_RECOMMEND_TOPIC = 13 ;
    /**练习报告*/
    public final static int TYPE_ID_LEARN_REPORT = 14 ;
    /**CC课程*/
    public final static int TYPE_ID_CC_COURSE = 15 ;

    /**
     * Ids 16 and 17 continue the same numbering. Each constant here is distinct, so a new entry
     * needs an unused value, such as 18.
     */
    public final static int TYPE_ID_SMALL_CLASS = 16 ;
    public final static int TYPE_ID_SIGN = 17 ;


    /**
     * Stores the three values as given without checks, so typeId is not tested against the
     * constants above.
     */
    public FunctionType(int typeId, int iconId, String typeName) {
        this.typeId = typeId;
        this.iconId = iconId;
        this.typeName = typeName;
    }

}
