package cn.talreren.qqmf.constant;

/**
 * 埋点的key值
 */

public class MobclickAgentBurying {
    //首页---搜索按钮
    public final static String SEARCH_CLICK = "101003_search_click";
    //顾问首页---tab切换
    public final static String TAB_CONSULTANT_CLICK = "101001_tab_consultant_click";
    //专家首页---tab切换
    public final static String TAB_SPECIALIST_CLICK = "102001_tab_specialist_click";
    //发现首页---tab切换
    public final static String TAB_DISCOVER_CLICK = "103001_tab_discover_click";
    //内容首页---tab切换
    public final static String TAB_CONTENTS_CLICK = "104001_tab_contents_click";
    //我的首页---tab切换
    public final static String TAB_PROFILE_CLICK = "105001_tab_profile_click";
    //城市按钮
    public final static String CITY_CLICK = "101004_city_click";
    //闪屏---跳过开屏按钮
    public final static String SKIP_SPLASH_CLICK = "100001_skip_splash_click";
    //主入口Banner
    public final static String PRIMARY_BANNER_CLICK = "101005_primary_banner_click";
    //活动入口Banner
    public final static String PROMOTION_BANNER_CLICK = "101006_promotion_banner_click";
    //搜索页---搜索框----
    public final static String SEARCH_BAR_CLICK = "202001_search_bar_click";
    //顾问首页---顶部搜索浮层----
    public final static String FLOAT_SEARCH_BUTTON_CLICK = "101009_float_search_button_click";
    //顾问首页---顶部搜索过滤器--
    public final static String FILTER_CLICK = "101010_filter_click";
    //聊天窗口分类列表页点击事件
    public final static String CHAT_LIST_CLICK = "101011_chat_list_click";
    //拼图区块左侧点击事件
    public final static String TILES_LEFT_CLICK = "101012_Tiles_left_click";
    //拼图区块右上点击事件
    public final static String TILES_RIGHTTOP_CLICK = "101013_Tiles_righttop_click";
    //拼图区块右下点击事件
    public final static String TILES_RIGHTBOTTOM_CLICK = "101014_Tiles_rightbottom_click";
    //精选话题列表点击事件
    public final static String SELECTED_TOPIC_LIST_CLICK = "101015_Selected_topic_list_click";
    //顾问首页---问问专家点击事件统计
    public final static String ASK_EXPERTS_CLICK = "101016_Ask_experts_click";
    //个人中心点击事件统计
    public final static String PERSONAL_CENTRE_CLICK = "101002_personal_centre_click";

    //专家首页---专家卡片
    public final static String SPECIALIST_CARD_CLICK = "102003_specialist_card_click";
    //专家首页---指派专家按钮点击
    public final static String SPECIALIST_ASSIGN_CLICK = "102002_specialist_assign_click";
    //专家首页---订单
    public final static String SPECIALIST_ORDERS_CLICK = "102003_specialist_orders_click";
    //发现首页---活动卡片
    public final static String DISCOVER_EVENT_CLICK = "103002_discover_event_click";
    //内容页---返回按钮
    public final static String CONTENTS_BACK_CLICK = "104001_contents_back_click";
    //个人中心---返回按钮
    public final static String PROFILE_BACK_CLICK = "201001_profile_back_click";
    //合并个人中心---个人资料点击事件统计
    public final static String PROFILE_DETAILS_CLICK = "201003_profile_details_click";
    //合并个人中心---个人中心钱包点击事件统计
    public final static String PROFILE_WALLET_CLICK = "201004_profile_wallet_click";
    //合并个人中心---个人中心优惠券点击事件统计
    public final static String PROFILE_VOUCHER_CLICK = "201005_profile_voucher_click";
    //合并个人中心---个人中心我的收藏点击事件统计
    public final static String PROFILE_FAVOURITE_CLICK = "201006_profile_favourite_click";
    //合并个人中心---个人中心我的订单点击事件统计
    public final static String PROFILE_ORDER_CLICK = "201007_profile_order_click";
    //合并个人中心---个人中心---消息和通知
    public final static String PROFILE_NOTIFICATION_CLICK = "201008_profile_notification_click";
    //合并个人中心---个人中心---申请成为专家
    public final static String PROFILE_APPLY_CLICK = "201009_profile_apply_click";
    //合并个人中心---我的--->使用帮助
    public final static String PROFILE_HELP_CLICK = "201010_profile_help_click";
    //合并个人中心---我的--->关于
    public final static String PROFILE_ABOUT_CLICK = "201011_profile_about_click";
    //合并个人中心---我的--->客服电话
    public final static String PROFILE_SERVICE_CALL_CLICK = "201012_profile_service_call_click";


    //顾问页---聊天
    public final static String CONSULTANT_CHAT_CLICK = "204005_consultant_chat_click";
    //顾问页---收藏
    public final static String CONSULTANT_FAVOURITE_CLICK = "204004_consultant_favourite_click";
    //顾问页---语音
    public final static String CONSULTANT_VOICE_CLICK = "204006_consultant_voice_click";
    //顾问页---更多语音
    public final static String CONSULTANT_VOICE_MORE_CLICK = "204007_consultant_voice_more_click";
    //分享到微信好友点击事件统计
    public final static String CONSULTANT_SHARE_CLICK = "204002_consultant_share_click";
    //取消分享到微信好友点击事件统计
    public final static String CONSULTANT_SHARE_CLICKNO = "204003_consultant_share_click";
    //返回
    public final static String CONSULTANT_BACK_CLICK = "204001_consultant_back_click";
    //赞
    public final static String CONSULTANT_LIKE_CLICK = "204008_consultant_like_click";
    //顾问收到评论list
    public final static String CONSULTANT_REVIEW_ALL_CLICK = "204009_consultant_review_all_click";
    //推荐顾问点击事件统计
    public final static String CONSULTANT_RECOMMEND_LIST_CLICK = "204010_consultant_Recommend_list_click";

    //顾问列表---返回按钮
    public final static String CONSULTANT_LIST_BACK_CLICK = "208001_consultant_list_back_click";
    //顾问列表---列表项
    public final static String CONSULTANT_LIST_CLICK = "208002_consultant_list_click";
    //顾问列表---过滤器
    public final static String CONSULTANT_FILTER_CLICK = "208003_consultant_filter_click";

    //顾问聊天---顾问资料
    public final static String CONSULTANT_CHAT_HEAD_CLICK = "311002_consultant_chat_head_click";

    //专家聊天---专家资料
    public final static String SPECIALIST_CHAT_HEAD_CLICK = "312002_specialist_chat_head_click";
    //专家页---返回
    public final static String SPECIALIST_BACK_CLICK = "206001_specialist_back_click";
    //分享到微信好友点击事件统计
    public final static String SPECIALIST_SHARE_CLICK = "206002_specialist_share_click";
    //取消分享到微信好友点击事件统计
    public final static String SPECIALIST_SHARE_CANCEL_CLICK = "206003_specialist_share_cancel_click";
    //专家页---聊天
    public final static String SPECIALIST_CHAT_CLICK = "206004_specialist_chat_click";
    //专家被赞
    public final static String SPECIALIST_LIKE_CLICK = "206005_specialist_like_click";
    //专家收到评论list
    public final static String SPECIALIST_REVIEW_ALL_CLICK = "206006_specialist_review_all_click";

    //最近会话点击事件
    public final static String RECENT_CONVERSATION_CLICK = "209002_recent_conversation_click";
    //地域选择列表---返回按钮----
    public final static String CITY_BACK_CLICK = "203001_city_back_click";
    //地域选择列表---城市卡片----
    public final static String CITY_CARD_CLICK = "203002_city_card_click";
    //我的--->设置
    public final static String PROFILE_SETTINGS_CLICK = "201002_profile_settings_click";
    //搜索页---返回按钮----
    public final static String SEARCH_BACK_CLICK = "202006_search_back_click";
    //搜索页---点击取消按钮
    public final static String SEARCH_CANCEL_CLICK = "202002_search_cancel_click";
    //搜索页---点击关键词
    public final static String SEARCH_KEYWORD_CLICK_ = "202003_search_keyword_click";
    //搜索页---点击历史记录
    public final static String SEARCH_HISTORY_CLICK = "202004_search_history_click";
    //搜索页---点击清除按钮
    public final static String SEARCH_CLEAR_CLICK = "202005_search_clear_click";
    //搜索页---顾问结果卡片
    public final static String SEARCH_RESULT_CONSULTANT_CLICK = "202008_search_result_consultant_click";
    //搜索页---话题结果卡片
    public final static String SEARCH_RESULT_TOPIC_CLICK = "202009_search_result_topic_click";
    //指派页---返回按钮
    public final static String SPEC_ASSIGN_BACK_CLICK = "205001_spec_assign_back_click";
    //指派页---卡片
    public final static String SPEC_ASSIGN_CARD_CLICK = "205002_spec_assign_card_click";
    //话题页---顾问
    public final static String TOPIC_CONSULTANT_CLICK = "207010_topic_consultant_click";
    //话题页---聊天
    public final static String TOPIC_CHAT_CLICK = "207009_topic_chat_click";
    //收藏按钮
    public final static String TOPIC_FAVOURITE_CLICK = "207004_topic_favourite_click";
    //收听按钮
    public final static String TOPIC_LISTEN_CLICK = "207005_topic_listen_click";
    //选择话题列表点击事件
    public final static String TOPIC_LIST_CLICK = "207011_topic_list_click";

    //收藏
    public final static String FAVOURITE_BACK_CLICK = "304001_favourite_back_click";
    //item
    public final static String FAVOURITE_ITEM_CLICK = "304002_favourite_item_click";

    //订单
    public final static String ORDER_BACK_CLICK = "305001_order_back_click";
    //item
    public final static String ORDER_ITEM_CLICK = "305002_order_item_click";

    //消息
    public final static String NOTIFICATIONS_BACK_CLICK = "306001_notifications_back_click";
    //notification
    public final static String NOTIFICATIONS_ITEM_CLICK = "306002_notifications_item_click";

    //使用帮助
    public final static String HELP_BACK_CLICK = "307001_help_back_click";
    //体验手册
    public final static String HELP_MANUAL_CLICK = "307002_help_manual_click";
    //客服
    public final static String HELP_SERVICE_CLICK = "307003_help_service_click";
    //问题反馈
    public final static String HELP_FEEDBACK_CLICK = "307004_help_feedback_click";

    //语音订单支付页面点击返回
    public final static String PAYMENT_BACK_CLICK = "308001_payment_back_click";
    //语音订单支付页面点击优惠券
    public final static String PAYMENT_VOUCHER_CLICK = "308002_payment_voucher_click";
    //语音订单支付页面点击pay
    public final static String PAYMENT_PAY_CLICK = "308003_payment_pay_click";

    //顾问聊天---返回
    public final static String CONSULTANT_CHAT_BACK_CLICK = "311001_consultant_chat_back_click";
    //专家聊天---返回
    public final static String SPECIALIST_CHAT_BACK_CLICK = "312001_specialist_chat_back_click";


    //回顾页面---返回按钮
    public final static String REVIEW_BACK_CLICK = "309001_review_back_click";
    //回顾页面---点击分享按钮
    public final static String REVIEW_SHARE_BTN_CLICK = "309003_review_share_btn_click";
    //回顾页面---点击分享icon
    public final static String REVIEW_SHARE_ICON_CLICK = "309004_review_share_icon_click";
    //回顾页面---点击cancel按钮
    public final static String REVIEW_SHARE_CANCEL_CLICK = "309005_review_share_cancel_click";
    //回顾页面---点击提交按钮
    public final static String REVIEW_SUBMIT_CLICK = "309002_review_submit_click";

    //波浪页面---返回按钮
    public final static String VOICE_BACK_CLICK = "310001_voice_back_click";
    //波浪页面---点击分享按钮
    public final static String VOICE_SHARE_CLICK = "310002_voice_share_click";
    //波浪页面---点击cancel按钮
    public final static String VOICE_SHARE_CANCEL_CLICK = "310003_voice_share_cancel_click";
    //波浪页面---点击播放按钮
    public final static String VOICE_PALY_CLICK = "310004_voice_paly_click";
    //波浪页面---点击喜欢
    public final static String VOICE_LIKE_CLICK = "310005_voice_like_click";
    //波浪页面---点击Reviews
    public final static String VOICE_REVIEW_CLICK = "310006_voice_review_click";
    //波浪页面---点击Review喜欢
    public final static String VOICE_REVIEW_LIKE_CLICK = "310007_voice_review_like_click";


    //服务页面---返回按钮
    public final static String SERVICE_BACK_CLICK = "407001_service_back_click";

    //提现
    public final static String CASHOUT_BACK_CLICK = "406001_cashout_back_click";
    // 选择银行账号
    public final static String CASHOUT_SELECT_ACCOUNT_CLICK = "406002_cashout_select_account_click";
    // 确认提交
    public final static String CASHOUT_CONFIRM_CLICK = "406003_cashout_confirm_click";

    //用户交易历史
    public final static String TRANSACTIONS_BACK_CLICK = "405001_transactions_back_click";

    //绑定邮箱
    public final static String BIND_EMAIL_BACK_CLICK = "404001_bind_email_back_click";
    //绑定邮箱---确认
    public final static String BIND_EMAIL_OK_CLICK = "404001_bind_email_ok_click";

    //改绑邮箱
    public final static String CHANGE_EMAIL_BACK_CLICK = "403001_change_email_back_click";
    //改绑邮箱---确认
    public final static String CHANGE_EMAIL_OK_CLICK = "403001_change_email_ok_click";

    //绑定手机号
    public final static String BIND_MOBILE_BACK_CLICK = "402001_bind_mobile_back_click";
    //绑定手机号
    public final static String BIND_MOBILE_OK_CLICK = "402001_bind_mobile_ok_click";

    //改绑手机号
    public final static String CHANGE_MOBILE_BACK_CLICK = "401001_change_mobile_back_click";
    //改绑手机号---确认
    public final static String CHANGE_MOBILE_OK_CLICK = "401002_change_mobile_ok_click";

    //问题反馈
    public final static String FEEDBACK_BACK_CLICK = "408001_feedback_back_click";
    //问题反馈提交
    public final static String FEEDBACK_SUBMIT_CLICK = "408002_feedback_submit_click";

    //优惠券
    public final static String VOUCHER_BACK_CLICK = "303001_voucher_back_click";
    //item 服务条款
    public final static String VOUCHER_TERMS_CLICK = "303002_voucher_terms_click";
    //item 点击优惠券事项
    public final static String VOUCHER_ITEM_CLICK = "303003_voucher_item_click";

    //钱包
    public final static String WALLET_BACK_CLICK = "302001_wallet_back_click";
    //钱包交易记录
    public final static String WALLET_TRANSACTIONS_CLICK = "302002_wallet_transactions_click";
    //钱包提现
    public final static String WALLET_CASHOUT_CLICK = "302003_wallet_cashout_click";
    //钱包服务条款
    public final static String WALLET_TERMS_CLICK = "302004_wallet_terms_click";

    //设置
    public final static String SETTINGS_BACK_CLICK = "301001_settings_back_click";
    //邮箱
    public final static String SETTINGS_EMAIL_CLICK = "301003_settings_email_click";
    //手机号
    public final static String SETTINGS_MOBILE_CLICK = "301002_settings_mobile_click";
    //微信
    public final static String SETTINGS_WEIXIN_CLICK = "301004_settings_weixin_click";
    //支付宝
    public final static String SETTINGS_ZHIFUBAO_CLICK = "301005_settings_zhifubao_click";
    //账户退出
    public final static String SETTINGS_LOGOUT_CLICK = "301006_settings_logout_click";
}
