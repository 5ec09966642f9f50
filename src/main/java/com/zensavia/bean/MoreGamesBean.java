package com.zensavia.bean;

/**
 * [类名]：MoreGamesBean <br/>
 * [功能]：更多游戏列表的一项（由Gson按字段名解析 /hotgames 的 data）。
 */
public class MoreGamesBean {
    private String title = "";//游戏名称
    private String details = "";//介绍
    private String icon = "";//图标地址
    private String dl_page = "";//下载页地址

    public String getTitle() {
        return title;
    }

    public String getDetails() {
        return details;
    }

    public String getIcon() {
        return icon;
    }

    public String getDl_page() {
        return dl_page;
    }
}
