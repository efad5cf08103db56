/*
 * Runs the project list screen through refresh, add, edit, delete and load-more, and checks each
 * change against the server's list and the local table. One dialog reference is reused for every
 * add and edit. The load-more footer is found through the ListView's header adapter, and its label
 * returning to the idle text marks the end of a load, whether it succeeded or failed.
 */
package com.fenratro.activity.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.example.DBExecutor.DBExecutor;
import com.fenratro.ScreenTestBase;
import com.fenratro.entity.ProjectInfoEntity;
import com.fenratro.network.GetProjectListNet;
import com.fenratro.network.SaveEditProjectNet;
import com.mingongzhijia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ProjectListActivityTest extends ScreenTestBase {

    private static List<ProjectInfoEntity> projects() {
        // Fetches the server's project list with the fixed arguments shown; the tests compare its
        // order and size with the screen.
        return call(new GetProjectListNet("1000", "1", "2", cb())).getList();
    }

    /**
     * Fills all three fields and confirms, which sends the save.
     */
    private static void fill(Dialog d, String name) {
        ((EditText) d.findViewById(R.id.et_project_name)).setText(name);
        ((EditText) d.findViewById(R.id.et_project_company)).setText("建工");
        ((EditText) d.findViewById(R.id.et_project_addr)).setText("东路1号");
        d.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void refreshAddEditDelete() {
        loginNewUser("2");
        ProjectInfoEntity p = new ProjectInfoEntity();
        // An empty id makes SaveEditProjectNet create a project rather than edit one; it is made
        // before the screen opens.
        p.setId("");
        p.setProject_name("一号楼");
        call(new SaveEditProjectNet(p, "2", cb()));
        ProjectListActivity a = open(ProjectListActivity.class, null);
        // The screen starts empty and shows the project only after onRefresh.
        assertEquals(0, a.adapter.getCount());
        a.onRefresh();
        waitUntil(() -> a.adapter.getCount() == 1);

        a.findViewById(R.id.right_tv).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming with no name is refused with a toast, and the dialog stays usable for fill().
        d.findViewById(R.id.tv_confirm).performClick();
        assertEquals("输入项目名称", toast());
        fill(d, "二号楼");
        waitUntil(() -> a.adapter.getCount() == 2);
        assertEquals("二号楼", projects().get(1).getProject_name());

        // Clicking an existing row opens the same dialog in edit mode, where the delete icon is
        // visible.
        a.adapter.getView(1, null, null).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.img_delete).getVisibility());
        fill(d, "三号楼");
        waitUntil(() -> "三号楼".equals(a.adapter.getList().get(1).getProject_name()));
        // Editing renames the project in place, so the server still has two projects.
        assertEquals(2, projects().size());

        a.adapter.getView(0, null, null).performClick();
        d.findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        waitUntil(() -> a.adapter.getCount() == 1);
        assertEquals("三号楼", projects().get(0).getProject_name());

        HeaderViewListAdapter h = (HeaderViewListAdapter) a.listview.getAdapter();
        // The footer is the last item of the header-wrapping adapter, and its first child is the
        // load-more label.
        TextView more = (TextView) ((ViewGroup) h.getView(h.getCount() - 1, null, a.listview)).getChildAt(0);
        more.performClick();
        waitUntil(() -> "点击加载更多".equals(more.getText().toString()));
        assertEquals(1, a.adapter.getCount());
        // The load left the one project in the local table as well.
        assertEquals("三号楼", DBExecutor.getInstance(a).findAll(ProjectInfoEntity.class).get(0).getProject_name());

        a.findViewById(R.id.right_tv).performClick();
        fill(d, "四号楼");
        waitUntil(() -> a.adapter.getCount() == 2);
        assertEquals(2, DBExecutor.getInstance(a).findAll(ProjectInfoEntity.class).size());
        serverFails();
        // A load-more that fails still puts the label back to its idle text and closes the dialog.
        more.performClick();
        waitUntil(() -> "请求失败".equals(toast()));
        assertEquals("点击加载更多", more.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
