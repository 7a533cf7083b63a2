/*
 * Constants shared by the JS bridge: type strings, numbered action types and codes, and event
 * names for points and daily-task features.
 */
package com.zj.zjsdkplug.internal.constant;

public interface BridgeConstants {

    /**
     * Type strings used to tell points data from tasks data.
     */
    String POINTS_TYPE = "points";
    String TASKS_TYPE = "tasks";

    /**
     * Action types and codes are bare numbers; each name carries only its value.
     */
    int ACTION_TYPE_1 = 1;
    int ACTION_TYPE_2 = 2;
    int ACTION_TYPE_3 = 3;

    int ACTION_CODE_51 = 51;
    int ACTION_CODE_52 = 52;
    int ACTION_CODE_53 = 53;
    int ACTION_CODE_54 = 54;

    int ACTION_CODE_101 = 101;
    int ACTION_CODE_102 = 102;
    int ACTION_CODE_103 = 103;
    int ACTION_CODE_104 = 104;
    int ACTION_CODE_105 = 105;
    int ACTION_CODE_106 = 106;
    int ACTION_CODE_107 = 107;
    int ACTION_CODE_108 = 108;
    int ACTION_CODE_109 = 109;
    int ACTION_CODE_110 = 110;


    // 积分不足
    String NO_ENOUGH_POINTS_EVENT = "NoEnoughPoints";
    // 消耗积分
    String EXPEND_POINTS_EVENT = "ExpendPoints";
    // 每日任务完成
    String TASK_FINISHED_EVENT = "TaskFinished";
    // 抽奖
    String PLAY_LOTTERY_EVENT = "PlayLottery";
    // 问卷
    String PLAY_SURVEY_EVENT = "PlaySurvey";
    // 成语答题
    String PLAY_IDIOMS_EVENT = "PlayIdioms";
    // 阅读新闻
    String READ_NEWS_EVENT = "ReadNews";
    // 玩游戏
    String PLAY_GAME_EVENT = "PlayGame";

    // 签到
    String SIGN_IN_EVENT = "SignIn";
}
