/*
 * Dispute list screen: a ViewPager with two OrderDisputeFragment pages joined to a TabLayout, plus
 * a count request that writes each list's count into its tab title and stores the notice tip in
 * the static tip field. The activity is registered with EventBus for its whole life, and on
 * refresh or new-dispute events it reloads the attached pages and the counts. The adapter and the
 * event handler share the fragments array, which is why instantiateItem writes back into it.
 */
package com.mitevia.qcsuser.ui.dispute;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.mitevia.qcsuser.R;
import com.mitevia.qcsuser.ui.Const;
import com.mitevia.qcsuser.ui.SwipeBackActivity;
import com.mitevia.qcsuser.ui.construction.MessageEvent;
import com.mitevia.qcsuser.url.RequesterUtil;
import com.google.gson.JsonObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cylalix.interfaces.entity.ResponseMessage;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 争议申诉: two tabs of OrderDisputeFragment, status 0 (orders that may be disputed) and status 1
 * (disputes applied for). The notice tip shown on the dispute screens comes with the counts.
 */
@ContentView(R.layout.activity_dispute_list)
public class DisputeListActivity extends SwipeBackActivity {
    /**
     * Static, so other dispute screens can read it without a reference to this activity; it holds
     * the value from the last successful count reply and is null when that reply had no tip.
     */
    public static String tip;

    @ViewInject(R.id.tab_dispute)
    private TabLayout tabLayout;
    @ViewInject(R.id.vp_dispute)
    private ViewPager viewPager;

    private final String[] titles = {"可申诉订单", "我的申诉"};
    /**
     * The array index matches the tab position and the value passed to refreshData, so the titles,
     * counts and fragments line up by index.
     */
    private final OrderDisputeFragment[] fragments = {OrderDisputeFragment.newInstance(titles[0], 0), OrderDisputeFragment.newInstance(titles[1], 1)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTitle("争议申诉");
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation the FragmentManager returns the fragments it restored instead
                // of calling getItem; storing them keeps the array pointing at the instances
                // actually on screen, so refreshes reach the right ones.
                fragments[position] = (OrderDisputeFragment) super.instantiateItem(container, position);
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Paired with the unregister in onDestroy so a destroyed activity stops receiving events.
        EventBus.getDefault().register(this);
        getDisputeCount();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A dispute closed or submitted: the lists and counts are read again; a new one shows under 我的申诉. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MessageEvent msg) {
        if (msg.type == Const.refreshDisputeList || msg.type == Const.toApplyDisputePage) {
            for (int i = 0; i < fragments.length; i++) {
                // Only fragments attached to the activity are refreshed, each with its position as
                // argument.
                if (fragments[i].isAdded()) fragments[i].refreshData(i);
            }
            if (msg.type == Const.toApplyDisputePage) viewPager.setCurrentItem(1);
            getDisputeCount();
        }
    }

    private void getDisputeCount() {
        HashMap<String, String> parameter = new HashMap<>();
        RequesterUtil.getInstance().getHead();
        try {
            // The empty parameter map is encoded as the body, so the count request carries no
            // filter.
            StringEntity entity = new StringEntity(RequesterUtil.getInstance().encodeParameter(parameter));
            entity.setChunked(true);
            RequesterUtil.getInstance().addHttpHeader(RequesterUtil.getInstance().client);
            RequesterUtil.getInstance().client.post(this, RequesterUtil.httpUrl + RequesterUtil.disputeCount, entity, "text/json", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    ResponseMessage message = responseObject(false, responseString, headers, 1);
                    // A business failure or missing data also leaves the titles and tip unchanged.
                    if (!RequesterUtil.getInstance().isBusinessSuccess(message) || message.getData() == null) {
                        return;
                    }
                    // The data is converted to a JSON tree so its fields can be read by name,
                    // whatever type it was parsed into.
                    JsonObject data = RequesterUtil.getInstance().gson.toJsonTree(message.getData()).getAsJsonObject();
                    // An absent or JSON-null tip clears the shared field to null.
                    tip = data.has("tip") && !data.get("tip").isJsonNull() ? data.get("tip").getAsString() : null;
                    // Keys in tab order; for example, notApplyCount 3 turns the first tab into
                    // 可申诉订单(3), while a missing key leaves that tab's title as it was.
                    String[] counts = {"notApplyCount", "applyCount"};
                    for (int i = 0; i < counts.length; i++) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        if (tab != null && data.has(counts[i])) {
                            tab.setText(titles[i] + "(" + data.get(counts[i]).getAsString() + ")");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
