/*
 * Integer codes for messages handed to the main thread. Each success code is even and its failure
 * code is the next odd number. Banner and deal results use the 100s, news results the 200s, and
 * the share report the 300s.
 */
package com.telradex.cuotiben.news;

/**
 * 主线程消息分发
 */
public class HandlerControlMsg {
    /**
     * 启动到主页
     */
    public static final int START_UP_TO_MAIN = 100;

    /**
     * The progress pair shows and hides a progress indicator. Its codes sit apart from the result
     * codes.
     */
    public static final int SHOW_PROGRESS = 50;
    public static final int DISMISS_PROGRESS = 51;
    //获取BANNER的消息分发
    public static final int GET_BANNER_SUCCESS = 100;	//获取BANNER成功
    public static final int GET_BANNER_FAIL = 101;  	//获取BANNER失败
    public static final int DEAL_DETAIL_SUCCESS = 102;	//获取交易详情成功
    public static final int DEAL_DETAIL_FAIL = 103;  	//获取交易详情失败
    public static final int DEAL_LIST_SUCCESS = 104;	//获取用手列表成功
    public static final int DEAL_LIST_FAIL = 105;  		//获取用手列表失败
    public static final int DEAL_SUBMIT_SUCCESS = 106;	//下单成功
    public static final int DEAL_SUBMIT_FAIL = 107;  	//下单失败


    /**
     * The news list, content and comment fetches come first in the 200 block. Each success/failure
     * pair then goes up by two, so a new pair would take 214 and 215.
     */
    public static final int NEWS_LIST_SUCCESS = 200;	//获取新闻列表成功
    public static final int NEWS_LIST_FAIL = 201;		//获取新闻列表失败
    public static final int NEWS_CONTENT_SUCCESS = 202;	//获取新闻内容成功
    public static final int NEWS_CONTENT_FAIL = 203;	//获取新闻内容失败
    public static final int NEWS_COMMENT_SUCCESS = 204;	//获取新闻评论成功
    public static final int NEWS_COMMENT_FAIL = 205;	//获取新闻评论失败

    public static final int NEWS_COMMENT_LIKE_SUCCESS = 206;	//点赞评论列表成功
    public static final int NEWS_COMMENT_LIKE_FAIL = 207;		//点赞评论列表失败

    public static final int NEWS_LIKE_SUCCESS = 208;	//新闻点赞成功
    public static final int NEWS_LIKE_FAIL = 209;		//新闻点赞失败
    public static final int NEWS_DISLIKE_SUCCESS = 210;	//新闻点踩成功
    public static final int NEWS_DISLIKE_FAIL = 211;	//新闻点踩失败

    public static final int NEWS_COMMENT_SUBMIT_SUCCESS = 212;	//评论提交成功
    public static final int NEWS_COMMENT_SUBMIT_FAIL = 213;		//评论提交失败
    /**
     * The success code means the share report was accepted and points were already granted.
     */
    public static final int SHARE_SUCCESS_SUBMIT_SUCCESS = 300;	//回报分享成功（已获取到积分）
    public static final int SHARE_SUCCESS_SUBMIT_FAIL = 301;	//回报分享失败

}
