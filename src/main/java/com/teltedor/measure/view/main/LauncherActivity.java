/*
 * Start screen with no layout: it makes sure the install uuid exists, opens HomeActivityN when
 * logged in or LoginActivity otherwise, and finishes so Back does not return to it.
 */
package com.teltedor.measure.view.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.view.user.LoginActivity;

/**
 * 启动页：生成本机 uuid，已登录进首页，否则进登录页
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager userManager = new UserManager(this);
        // Runs before the login check, so the uuid exists whichever screen opens next.
        userManager.ensureUuid();
        startActivity(new Intent(this, userManager.isLoggedIn() ? HomeActivityN.class : LoginActivity.class));
        finish();
    }
}
