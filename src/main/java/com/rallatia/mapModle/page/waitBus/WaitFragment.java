/*
 * Hosts three child pages (map, station list and collection) in one container and switches among
 * them with a radio group. onCreateView inflates the layout only once and returns the same view on
 * later calls, detaching it from any previous parent first. initview either reuses the children
 * already registered under their tags in the child fragment manager or creates and adds all three.
 * It then sets the radio listener and checks the first button, which shows the map page and hides
 * the other two. List index and radio button position share one order: 0 map, 1 station, 2
 * collect.
 */
package com.rallatia.mapModle.page.waitBus;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rallatia.ccelt.R;

import java.util.ArrayList;
import java.util.List;

public class WaitFragment extends Fragment {

    /**
     * Inflated on the first onCreateView and reused afterwards, so the child pages and listeners
     * set up in initview survive the fragment's view being recreated.
     */
    private View view;
    /**
     * Fixed order 0 map, 1 station, 2 collect; the radio listener uses these indexes to match the
     * button positions in wait_radiogroup.
     */
    private List<Fragment> fragments;
    private RadioGroup wait_radiogroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.wait_main, container, false);
            wait_radiogroup = (RadioGroup) view.findViewById(R.id.wait_radiogroup);

            RelativeLayout search_content = (RelativeLayout) view.findViewById(R.id.search_content);
            search_content.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WaitSearchActivity.class);
                    startActivity(intent);
                }
            });

            initview();
        } else {
            // A view kept from an earlier call may still be attached to the old container, and a
            // view cannot be added to a second parent while it has one.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    private void initview() {

        fragments = new ArrayList<>();
        FragmentManager childFragmentManager = getChildFragmentManager();
        // After a restore the child manager already holds the pages under these tags, and reusing
        // them keeps duplicates from being added. Only the map tag is tested; the station and
        // collect pages are then fetched by their own tags.
        Fragment restoredMap = childFragmentManager.findFragmentByTag("wait_map");
        if (restoredMap != null) {
            fragments.add(restoredMap);
            fragments.add(childFragmentManager.findFragmentByTag("wait_station"));
            fragments.add(childFragmentManager.findFragmentByTag("wait_collect"));
        }
        // An empty list means nothing was restored, so all three pages are built and registered
        // under the tags looked up above.
        if (fragments.size() == 0) {
            fragments.add(new WaitMapFragment());
            fragments.add(new WaitStationFragment());
            fragments.add(new WaitCollectFragment());

            // All three are added to the same container in one transaction, and the radio listener
            // then decides which one is visible.
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.dengche_fraLay, fragments.get(0), "wait_map");
            fragmentTransaction.add(R.id.dengche_fraLay, fragments.get(1), "wait_station");
            fragmentTransaction.add(R.id.dengche_fraLay, fragments.get(2), "wait_collect");
            fragmentTransaction.commit();
        }

        //设置监听
        setListener();

        // Checking the first button makes the group report a change, so the listener shows the map
        // page and hides the others.
        RadioButton radio_map = (RadioButton) wait_radiogroup.getChildAt(0);
        radio_map.setChecked(true);//默认选中 地图找车
    }

    private void setListener() {
        wait_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                FragmentManager childFragmentManager = getChildFragmentManager();
                FragmentTransaction ft = childFragmentManager.beginTransaction();
                // The checked id is compared with the ids of children 0 to 2, not with fixed
                // resource ids. An id that matches none of them commits an empty transaction.
                if (checkedId == wait_radiogroup.getChildAt(0).getId()){
                    //MapFragment
                    ft.hide(fragments.get(1));//隐藏站点
                    ft.hide(fragments.get(2));//隐藏收藏
                    ft.show(fragments.get(0));//显示地图
                }else if (checkedId == wait_radiogroup.getChildAt(1).getId()){//站点
                    ft.show(fragments.get(1));//显示站点
                    ft.hide(fragments.get(2));//隐藏收藏
                    ft.hide(fragments.get(0));//隐藏地图
                }else if (checkedId == wait_radiogroup.getChildAt(2).getId()){//收藏
                    ft.hide(fragments.get(1));//隐藏站点
                    ft.show(fragments.get(2));//显示收藏
                    ft.hide(fragments.get(0));//隐藏地图
                }
                ft.commit();
            }
        });

    }

}
