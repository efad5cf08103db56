/*
 * Exports salary records to external storage as a spreadsheet and as a picture from two history
 * screens, then reads the written files back. export opens the save dialog, picks an item, checks
 * the resulting message, dismisses it, and returns the bytes of the file that item writes under
 * the 安心记工 folder. Storage must be marked as mounted first, and a worker with two entries for one
 * foreman is set up before the screens open.
 */
package com.fenratro.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.fenratro.ScreenTestBase;
import com.fenratro.activity.acount.HistoryUserAllActivity;
import com.fenratro.activity.acount.HistoryUserDetailActivity;
import com.fenratro.utils.SharedUtils;
import com.mingongzhijia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SaveToPhoneDialogTest extends ScreenTestBase {

    private static byte[] export(Activity a, int item, String message) throws Exception {
        a.findViewById(R.id.btn_save_to_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        waitUntil(() -> shownMessage() != null);
        assertEquals(message, shownMessage());
        ((MessageDialog) ShadowDialog.getLatestDialog()).dismiss();
        // The spreadsheet item writes 工资清单.xls, and both picture items write 工资清单.jpg.
        String name = item == R.id.li_excel_salary ? "工资清单.xls" : "工资清单.jpg";
        return Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "安心记工/" + name).toPath());
    }

    @Test
    public void exportSpreadsheetAndPicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loginNewUser("1");
        String fid = friend("孙工头", newPhone(), "1", "1").getForeman_id();
        entry(fid, "1", "200", today(), "1");
        entry(fid, "5", "50", today(), "1");
        Activity all = Robolectric.buildActivity(HistoryUserAllActivity.class).setup().get();
        String xls = new String(export(all, R.id.li_excel_salary, "已导出"), StandardCharsets.UTF_8);
        // The spreadsheet must name the foreman and hold a cell of exactly 150 built from the
        // entries of 200 and 50.
        assertTrue(xls.contains("孙工头") && xls.contains(">150<"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HistoryUserDetailActivity.class);
        Activity one = Robolectric.buildActivity(HistoryUserDetailActivity.class,
                i.putExtra("foreman_id", fid).putExtra("name", "孙工头")).setup().get();
        byte[] jpg = export(one, R.id.li_photo_salary, "已保存『手机相册』");
        // Every JPEG file starts with the bytes FF D8.
        assertEquals((byte) 0xFF, jpg[0]);
        assertEquals((byte) 0xD8, jpg[1]);
        // With a bad token the export reports failure. The earlier picture is still on disk, so
        // reading it back does not throw, and its bytes are not checked.
        SharedUtils.getInstance().writeString("token", "bad");
        export(all, R.id.li_photo_salary, "导出失败");
    }
}
