package com.jalvaza.sdk;

import com.alibaba.fastjson.JSONObject;
import com.quicksdk.apiadapter.lewanyouxi.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The host's role report reaches the backend as role_detail. */
public class RoleDataTest extends SdkTestBase {

    @Test
    public void hostRoleInfoIsReportedAsRoleDetail() throws Exception {
        // Entries from earlier in the run stay in the list, so the count marks where this test's
        // entries begin.
        int before = backend.roles.size();
        initThroughHost();
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r42");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("7");
        role.setRoleCreateTime("1700000000");
        role.setGameBalance("30");
        role.setGameRoleGender("男");
        role.setGameRolePower("8800");
        UserAdapter.getInstance().setGameRoleInfo(activity, role, true);
        await(() -> backend.roles.size() > before);

        // The first entry added after the count taken above.
        JSONObject sent = backend.roles.get(before);
        assertEquals("10001", sent.getString("appid"));
        assertEquals("r42", sent.getString("role_id"));
        assertEquals("勇者", sent.getString("role_name"));
        assertEquals("一区", sent.getString("server_name"));
        assertEquals("7", sent.getString("role_level"));
        // The role's balance and power arrive under the keys balance and capacity.
        assertEquals("30", sent.getString("balance"));
        assertEquals("8800", sent.getString("capacity"));
        // Only the key's presence is checked, not its value.
        assertTrue(sent.containsKey("resource_id"));
    }

    @Test
    public void roleIsNotReportedBeforeInit() throws Exception {
        int before = backend.roles.size();
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        UserAdapter.getInstance().setGameRoleInfo(activity, role, false);
        initThroughHost();
        // Nothing can be awaited when no report is expected, so the count is compared after a
        // fixed pause.
        Thread.sleep(200);
        assertEquals(before, backend.roles.size());
    }
}
