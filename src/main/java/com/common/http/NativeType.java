package com.common.http;

public enum NativeType
{
    Type_BeautyHs,  //美丽沪上
    Type_RXBL,      //日行步量
    Type_XRXBL,      //每日健走
    Type_KCB,       //课程表
    Type_YKT,       //一卡通
    Type_SLJ,       //水电煤
    Type_ESSC,       //二手市场
    Type_SWZL,       //失物招领
    Type_ZPFW,       //招聘服务
    Type_TYFW,       //体育服务
    Type_SZXF,       //素质学分
    Type_LXBL,      //离校办理
    Type_TYBS,       //图样标识
    Type_CJCX,       //考试结果
    Type_djfzx, //党建工作
    Type_tg,    //团购
    Type_DCWJ,  //调查问卷
    Type_DGSX,  //导管实训
    Type_SXRZ,  //实习认证
    Type_XYZX,    //校园资讯 品牌大图
    Type_XYZX_TXL,//校园资讯
    Type_XYZX_XYZZ,//学员之窗
    Type_XYZX_XYJZ,//校友捐赠
    Type_XYZX_JZML,//捐赠明细
    Type_XYZX_WYJZ,//我的捐赠
    Type_Service_H5,
    Type_Service_Enterschool, //入学办理
    Type_JXZX, //教学中心
    Type_ZXKS, //在线考试
    Type_KJXZ, //课件下载
    Type_KSAP, //考试安排
    Type_ZXJX, //在线教学
    Type_TYZXKS, //在线考试
    Type_MJ, //门禁通行
    Type_RXJD, //入学进度
    Type_DJKS, //等级考试成绩
    Type_CET, //四六级成绩
    Type_Unknown;//未知类型
}
