/*
 * Checks the update prompt. The first launch, at the server's default latest version 301, shows no
 * dialog. After the server offers 302 / "3.0.2", a newly built `MainActivity` shows a dialog, and
 * its positive button leads to an `ACTION_VIEW` intent for the matching apk path. The finally
 * block restores 301 so later launches do not see an update.
 */
package cn.vellavo.app.browse;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.vellavo.app.activity.MainActivity;
import cn.vellavo.app.host.AppHost;

import static cn.vellavo.app.browse.Browse.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Test
    public void aNewerVersionBringsTheUpdateDialogAndItsApk() throws Exception {
        AppHost.launch();
        assertNull(ShadowDialog.getLatestDialog());
        AppHost.server().setLatestVersion(302, "3.0.2");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Each poll consumes one started intent, so unrelated starts are skipped until the apk
            // view intent arrives or 10 s pass.
            assertTrue(AppHost.waitFor(() -> {
                Intent next = nextIntent();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction())
                        && next.getData().getPath().endsWith("/gyts-3.0.2.apk");
            }, 10000));
        } finally {
            AppHost.server().setLatestVersion(301, "3.0.1");
        }
    }
}
