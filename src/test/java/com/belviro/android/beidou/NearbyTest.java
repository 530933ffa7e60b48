package com.belviro.android.beidou;

import static com.belviro.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.belviro.android.TestSupport;
import com.belviro.android.beidou.activity.BNDemoGuideActivity;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.beidou.activity.ServiceActivity;
import com.belviro.android.beidou.activity.VolunteerActivity;
import com.belviro.android.beidou.tool.NavigationUtil;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.backend.Backend;
import com.belviro.backend.Beidou;
import com.belviro.beidou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 周边的志愿者和呼救现场：地图、列表、标注详情、导航和 100 米内不导航（B4），志愿者列表（B10）
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    private Beidou beidou;

    @Before
    public void setUp() throws Exception {
        Backend backend = TestSupport.start();
        beidou = Beidou.get();
        // 都在首次定位的视野里（对角线约 445 米）：近的李四（约 33 米）、远些的王五（约 340 米），赵六在约 220 米处呼救
        volunteer(backend, "li", "李四", 116.4000, 39.9203);
        volunteer(backend, "wang", "王五", 116.4010, 39.9230);
        backend.signIn.register("zhao", "pw", "小赵", null);
        beidou.callForHelp("zhao", new Beidou.Place(116.4000, 39.9220, "王府井"));
        // 启动时导航初始化（要外部存储）
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        GeoCoder.setPlace(new LatLng(39.9200, 116.4000), "北京市东城区东华门街道");
        TestSupport.locate(39.9200, 116.4000);
    }

    private void volunteer(Backend backend, String user, String realname, double lng, double lat) {
        backend.signIn.register(user, "pw", user, null);
        beidou.apply(user, realname, "bbbbbbbbaaaaaa", "110101199001011234", "/a.jpg", "/b.jpg");
        beidou.locate(user, lng, lat, null);
    }

    @Test
    public void mapListMarkerDetailsAndNavigation() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationUtil.getInStance(main).init();
        ((RadioGroup) main.findViewById(R.id.radiogroup)).check(R.id.rb_daoh);
        ShadowLooper.idleMainLooper();
        BaiduMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        waitFor(() -> map.getOverlays().size() >= 3);
        assertEquals("北京市东城区东华门街道", MyApplication.instance.getAddress());

        // 标注：李四是志愿者，太近不导航
        View panel = main.findViewById(R.id.zyz_message);
        map.performMarkerClick(marker(map, 39.9203, 116.4000));
        assertTrue(panel.isShown());
        assertEquals("李四", text(panel, R.id.tv_name));
        assertEquals("医疗志愿者", text(panel, R.id.tv_type));
        assertTrue(text(panel, R.id.distance).endsWith("米"));
        panel.findViewById(R.id.startdh).performClick();
        assertEquals("距离太近，无法导航", ShadowToast.getTextOfLatestToast());

        // 赵六的呼救是救援现场
        map.performMarkerClick(marker(map, 39.9220, 116.4000));
        assertEquals("小赵", text(panel, R.id.tv_name));
        assertEquals("紧急救援点", text(panel, R.id.tv_type));

        // 王五：算路后打开导航页
        map.performMarkerClick(marker(map, 39.9230, 116.4010));
        assertEquals("王五", text(panel, R.id.tv_name));
        panel.findViewById(R.id.startdh).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BNDemoGuideActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        map.performMapClick(new LatLng(0, 0));
        assertFalse(panel.isShown());

        // 列表：志愿者由近到远
        main.findViewById(R.id.ib_change).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleview_zyzlist);
        assertTrue(list.isShown());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("李四", text(row(list, 0), R.id.tv_name));
        assertEquals("王五", text(row(list, 1), R.id.tv_name));
    }

    @Test
    public void volunteerListFromTheServiceMenu() {
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        NavigationUtil.getInStance(service).init();
        service.findViewById(R.id.rl_service_volunteer).performClick();
        VolunteerActivity volunteers = Robolectric.buildActivity(VolunteerActivity.class,
                shadowOf(service).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) volunteers.findViewById(R.id.zhiyuanzhi_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("李四", text(row(list, 0), R.id.tv_name));
        assertTrue(text(row(list, 0), R.id.distance).endsWith("米"));
        assertEquals("王五", text(row(list, 1), R.id.tv_name));

        // 导航到王五
        row(list, 1).findViewById(R.id.icon_dh).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(BNDemoGuideActivity.class.getName(), shadowOf(volunteers).getNextStartedActivity().getComponent().getClassName());
    }

    /** 最近一次加上的、在这个位置的标注 */
    private static Marker marker(BaiduMap map, double lat, double lng) {
        for (int i = map.getOverlays().size() - 1; i >= 0; i--) {
            LatLng p = map.getOverlays().get(i).getPosition();
            if (p.latitude == lat && p.longitude == lng) {
                return map.getOverlays().get(i);
            }
        }
        throw new AssertionError("no marker at " + lat + "," + lng);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
