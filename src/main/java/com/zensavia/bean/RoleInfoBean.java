/*
 * Holds a game role's server id, role id and name; only the constructor sets them.
 */
package com.zensavia.bean;

import java.io.Serializable;

/**
 * [类名]：RoleInfoBean <br/>
 * [功能]：游戏角色信息（创建角色、进入游戏、升级时上报）。
 */
public class RoleInfoBean implements Serializable {
    private static final long serialVersionUID = -2870619354112460175L;
    private String serverId = "";//区服id
    private String roleId = "";//角色id
    private String roleName = "";//角色名称

    public RoleInfoBean() {
    }

    /**
     * Arguments are stored as given, so a null replaces the empty-string default.
     */
    public RoleInfoBean(String serverId, String roleId, String roleName) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }
}
