/*
 * Shows the stations of one bus line in one direction, using the line number, direction and
 * optional station passed in the intent, and lets the user add the line to favourites or remove
 * it. onCreate reads the extras and binds a ListView adapter to the shared xianlulist. It then
 * calls init, which looks up the views and starts two background requests: one shows the favourite
 * icon when the line is already saved, the other fills xianlulist and the start and end names.
 * setListener wires the back, map, favourite and layout buttons. The layout button swaps the
 * vertical list for a horizontal RecyclerView, driven by the inner LinearAdapter, which reads the
 * same list and marks the station named in the intent.
 */
package com.rallatia.ccelt.Activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallatia.operationModle.custom__bus.XBaseActivity;
import com.rallatia.mapModle.util.DividerItemDecoration;
import com.rallatia.ccelt.Adapter.Xianlu_adapter;
import com.rallatia.ccelt.R;
import com.rallatia.ccelt.Utils.Constants;
import com.rallatia.ccelt.request.HttpsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends XBaseActivity, whose showProgressBar and hiddenProgressBar are used around the
 * favourite-status request.
 */
public class Dengche_zhoubian_xianlu extends XBaseActivity {
    /**
     * List-mode adapter, built once in onCreate over xianlulist and the intent's station name.
     */
    private Xianlu_adapter adapter=null;
    /**
     * Horizontal-mode adapter, replaced by a new instance each time the layout button switches to
     * the RecyclerView.
     */
    private LinearAdapter mAdapter;
    private ListView list;
    private RelativeLayout fanhui;
    private RelativeLayout ditucade;
    private String lineName;
    private String lineNumber;
    /**
     * Holds the line-detail query after init, and is replaced by a new add or remove map on each
     * favourite click.
     */
    private HashMap<String, String> param;
    /**
     * Parameters of the favourite-status query, sent with a fixed user id.
     */
    private HashMap<String, String> param2;
    private String stationName;
    private String url;
    private String url2;
    private RecyclerView mRecycle;
    private LinearLayout henbanlayout;
    private ImageView shoucangtubiao;
    private RelativeLayout shoucanglayout;
    private ImageView quxiaoshoucang;
    private String routeDirection;
    private ProgressBar progressBar;
    private TextView startview;
    private TextView endview;
    /**
     * Set only by the line-detail response, so these are null until it arrives and are passed on
     * as null if the map or favourite button is tapped earlier.
     */
    private String startStationName;
    private String endStationName;
    private String fachename;
    private String zhongdianname;
    private String busslineid;
    private String time;
    private String id;
    /**
     * Station rows shared by both adapters, each row map read by its "stationName" key. The list
     * object is only cleared and refilled, never replaced, so both adapters keep seeing it.
     */
    ArrayList<HashMap<String, Object>> xianlulist = new ArrayList<HashMap<String, Object>>();
    private ArrayList<String> xianlujihe;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dengche_zhoubian_xianlu);
        Intent intent = getIntent();
        lineName = intent.getStringExtra("lineName");
        lineNumber = intent.getStringExtra("lineNumber");
        stationName = intent.getStringExtra("stationName");
        // routeDirection must be in the intent: getStringExtra returns null when the extra is
        // absent, and toString on null throws NullPointerException.
        routeDirection = intent.getStringExtra("routeDirection").toString();
        System.out.println("===888=====>" + lineName);
        System.out.println("====999=====>" + lineNumber);

        list = (ListView) findViewById(R.id.xianlu_list);
        // The adapter holds this same list instance, so later refills of xianlulist reach it
        // through notifyDataSetChanged.
        adapter = new Xianlu_adapter(getApplicationContext(), xianlulist, stationName);
        list.setAdapter(adapter);
        // init must run before setListener because it assigns the views that setListener attaches
        // listeners to; in the reverse order the first setOnClickListener would hit a null field.
        init();
        setListener();
    }

    private void init() {
        fanhui = (RelativeLayout) findViewById(R.id.luxian_layout);
        ditucade = (RelativeLayout ) findViewById(R.id.toolbar_xianlu_ditu);
        TextView text = (TextView) findViewById(R.id.luxian_toolbar_text);
        TextView text1 = (TextView) findViewById(R.id.xianlu_text1);
        TextView text2 = (TextView) findViewById(R.id.xianlu_text2);
        TextView text3 = (TextView) findViewById(R.id.xianlu_text3);
        final TextView text4 = (TextView) findViewById(R.id.xianlu_text4);
        startview = (TextView) findViewById(R.id.startstation);
        endview = (TextView) findViewById(R.id.endstation);
        shoucanglayout = (RelativeLayout) findViewById(R.id.xianlu_shoucang);
        shoucangtubiao = (ImageView) findViewById(R.id.xianlu_shoucangtubiao);
        quxiaoshoucang = (ImageView) findViewById(R.id.xianlu_quxiaoshoucang);
        mRecycle = (RecyclerView) findViewById(R.id.recycle);
        henbanlayout = (LinearLayout) findViewById(R.id.jutiluxian_hengban);
        text.setText(lineName);
        // The line number goes with the direction under "remarks", the same keys the favourite
        // toggle sends.
        param2 = new HashMap<String, String>();
        param2.put("user.id", "1111111");
        param2.put("lineNumber", lineNumber);
        param2.put("remarks", routeDirection);
        // The progress bar is hidden only inside the favourite-status response below; the
        // line-detail request does not touch it.
        showProgressBar();//加载动画
        // The two requests run on separate threads and may finish in either order; one sets only
        // the favourite icon and progress bar, the other only the station list and the names.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsUtil.request(Dengche_zhoubian_xianlu.this, Constants.yumingurl2 + Constants.dengche_zhoubian_xianlu_shifoushoucang, param2, new HttpsUtil.ResponseListener() {
                    @Override
                    public void onResponse(Map<String, Object> obj) {
                        if (obj.containsKey("ret") && "" + obj.get("ret") != null) {
                            // On ret "1" the favourite icon is shown; any other value leaves its
                            // visibility unchanged, and the toggle below reads that visibility as
                            // the current state.
                            if (("" + obj.get("ret")).equals("1")) {
                                shoucangtubiao.setVisibility(View.VISIBLE);
                            }
                        }
                        hiddenProgressBar();//隐藏加载动画
                    }
                });

            }
            }).start();


        // Line-detail query keyed by line number and direction; the response's data map carries
        // the stations list and the start and end station names.
        param = new HashMap<String, String>();
        param.put("lineNumber",lineNumber);
        param.put("routeDirection",routeDirection);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsUtil.request(Dengche_zhoubian_xianlu.this, Constants.yumingurl2 + Constants.dengche_zhoubian_xianlu, param, new HttpsUtil.ResponseListener() {
                    @Override
                    public void onResponse(Map<String, Object> obj) {
                        if (obj.containsKey("ret") && "" + obj.get("ret") != null) {
                            if (("" + obj.get("ret")).equals("1")) {
                                // The casts expect data as a HashMap and stations as an ArrayList
                                // of HashMaps; any other parsed types throw ClassCastException.
                                HashMap<String, Object> tempmap = (HashMap<String, Object>) obj.get("data");
                                ArrayList<HashMap<String,Object>> templist = (ArrayList<HashMap<String, Object>>) tempmap.get("stations");
                                startStationName = (String) tempmap.get("startStationName");
                                endStationName=  (String) tempmap.get("endStationName");
                                startview.setText(startStationName);
                                endview.setText(endStationName);
                                text4.setText(endStationName);
                                // Clear and addAll instead of assigning a new list, because both
                                // adapters hold this list object and a new one would leave them
                                // showing old rows.
                                xianlulist.clear();
                                xianlulist.addAll(templist);
                                System.out.println("==ppppp===>" + xianlulist);
                                setAdapter();
                            }
                        }
                    }
                });

            }
        }).start();


    }

    /**
     * Makes the ListView adapter re-read the shared list; the horizontal adapter reads the list
     * when it is next created.
     */
    private void setAdapter() {

        adapter.notifyDataSetChanged();

    }


    private void setListener() {

        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Opens the map screen for the same line and direction.
        ditucade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent=new Intent(getApplicationContext(),Xianlu_ditu.class);
                    intent.putExtra("lineNumber",lineNumber);
                    intent.putExtra("lineName",lineName);
                    intent.putExtra("startStationName",startStationName);
                    intent.putExtra("endStationName",endStationName);
                    intent.putExtra("routeDirection",routeDirection);
                    startActivity(intent);
            }
        });
        shoucanglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite icon's visibility is the only record of favourite state: GONE
                // sends an add request, and the else branch sends a remove. The icons are swapped
                // before the request is sent, without waiting for its result.
                if (shoucangtubiao.getVisibility()==View.GONE){
                    quxiaoshoucang.setVisibility(View.GONE);
                    shoucangtubiao.setVisibility(View.VISIBLE);
                    // A new map is built on each click and stored in the param field; the worker
                    // thread reads the map built by its own click.
                    param  = new HashMap<String, String>();
                    param.put("user.id","1111111");
                    param.put("remarks",routeDirection);
                    param.put("lineNumber",lineNumber);
                    param.put("preSettle1",lineName);
                    param.put("preSettle2",endStationName);
                    // A missing station name is sent as an empty preSettle3 instead of being left
                    // out.
                    if (stationName==null){
                        param.put("preSettle3","");
                    }else
                        param.put("preSettle3",stationName);
                    // opr "0" marks an add; the remove branch sends the same keys with opr "1" to
                    // a different endpoint.
                    param.put("opr","0");
                    final HashMap<String, String> shoucangParam = param;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpsUtil.request(Dengche_zhoubian_xianlu.this, Constants.yumingurl2 + Constants.dengche_zhoubian_xianlu_shoucang, shoucangParam, new HttpsUtil.ResponseListener() {
                                @Override
                                public void onResponse(Map<String, Object> obj) {
                                    if (obj.containsKey("ret") && "" + obj.get("ret") != null) {
                                        if (("" + obj.get("ret")).equals("1")) {
                                            // Only ret "1" shows a message; other responses show
                                            // nothing and leave the swapped icons as they are.
                                            Toast.makeText(getApplicationContext(),"收藏成功",Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                }
                            });

                        }
                    }).start();

                }else {
                    // Remove branch: shows the not-saved icon and posts the same parameters with
                    // opr "1".
                    quxiaoshoucang.setVisibility(View.VISIBLE);
                    shoucangtubiao.setVisibility(View.GONE);
                    param  = new HashMap<String, String>();
                    param.put("user.id","1111111");
                    param.put("remarks",routeDirection);
                    param.put("lineNumber",lineNumber);
                    param.put("preSettle1",lineName);
                    param.put("preSettle2",endStationName);
                    if (stationName==null){
                        param.put("preSettle3","");
                    }else
                        param.put("preSettle3",stationName);
                    param.put("opr","1");
                    final HashMap<String, String> quxiaoParam = param;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpsUtil.request(Dengche_zhoubian_xianlu.this, Constants.yumingurl2 + Constants.dengche_zhoubian_xianlu_quxiaoshoucang, quxiaoParam, new HttpsUtil.ResponseListener() {
                                @Override
                                public void onResponse(Map<String, Object> obj) {
                                    if (obj.containsKey("ret") && "" + obj.get("ret") != null) {
                                        if (("" + obj.get("ret")).equals("1")) {
                                            Toast.makeText(getApplicationContext(),"取消成功",Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                }
                            });

                        }
                    }).start();

                }
            }
        });
        // Toggles between the vertical ListView and a horizontal RecyclerView strip of the same
        // stations.
        henbanlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two arrow icons are looked up on each click; weixianshi visible means the
                // vertical list is currently shown.
                final ImageView xianshi = (ImageView) findViewById(R.id.xianlu_xianshi);
                final ImageView weixianshi = (ImageView) findViewById(R.id.xianlu_weixianshi);
                if (weixianshi.getVisibility()==View.VISIBLE){
                    xianshi.setVisibility(View.VISIBLE);
                    weixianshi.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                    mRecycle.setVisibility(View.VISIBLE);
                    // Horizontal and not reversed, so the first station sits at the left.
                    LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL,false);
                    mRecycle.setLayoutManager(manager);
                    // A fresh adapter on each switch binds straight from xianlulist, so it shows
                    // whatever rows have arrived by then.
                    mAdapter = new LinearAdapter();
                    // Without this check every switch would add one more divider, since
                    // RecyclerView keeps decorations across setAdapter calls.
                    if (mRecycle.getItemDecorationCount() == 0) {
                        mRecycle.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.HORIZONTAL));
                    }
                    mRecycle.setAdapter(mAdapter);
                }else {
                    xianshi.setVisibility(View.GONE);
                    weixianshi.setVisibility(View.VISIBLE);
                    list.setVisibility(View.VISIBLE);
                    mRecycle.setVisibility(View.GONE);
                    // Invalidates the ListView's adapter so it rebuilds its rows when the vertical
                    // view returns.
                    adapter.notifyDataSetInvalidated();

                }
            }
        });
    }

    /**
     * Horizontal station adapter. The item count and labels come from xianlulist by position, and
     * the view type picks the end-station or middle-station layout.
     */
    class LinearAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_BODY = 1;
        private static final int TYPE_FOOT = 2;


        public LinearAdapter() {
        }

        /**
         * The first and the last station use the foot layout, all others the body layout.
         */
        @Override
        public int getItemViewType(int position) {
            // Example: with 5 stations footposition is 4, so positions 0 and 4 get TYPE_FOOT and
            // positions 1 to 3 get TYPE_BODY. With one station, position 0 is both first and last
            // and gets TYPE_FOOT.
            int footposition =xianlulist.size()-1;
            if (position == 0 || position == footposition) {
                return TYPE_FOOT;
            } else {
                return TYPE_BODY;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = null;
            RecyclerView.ViewHolder viewHolder = null;

            // Only the two types from getItemViewType reach this switch; the default case would
            // return a null holder.
            switch (viewType) {
                case TYPE_BODY:

                    // Inflated with a null parent, so the layout params on the item root in the
                    // XML are not applied.
                    inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_body, null);
                    viewHolder = new LinearHolder(inflate);
                    break;
                case TYPE_FOOT:
                    inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_foot, null);
                    viewHolder = new FootHolder(inflate);
                    break;
                default:
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each row map must carry a non-null "stationName", because equals is called on it
            // below.
            String stationName = (String) xianlulist.get(position).get("stationName");
            if (holder instanceof FootHolder) {
                FootHolder footholder = (FootHolder) holder;
                footholder.foot_text.setText(stationName);
                // Marks the station the screen was opened for and hides the marker on all others.
                if (stationName.equals(Dengche_zhoubian_xianlu.this.stationName)){
                    footholder.footimageView.setVisibility(View.VISIBLE);
                } else {
                    footholder.footimageView.setVisibility(View.GONE);
                }
            }

            // Body rows mark the intent's station the same way as end rows.
            if (holder instanceof LinearHolder) {
                LinearHolder linearHolder = (LinearHolder) holder;
                linearHolder.body_text.setText(stationName);
                if (stationName.equals(Dengche_zhoubian_xianlu.this.stationName)){
                    linearHolder.bodyimageView.setVisibility(View.VISIBLE);
                } else {
                    linearHolder.bodyimageView.setVisibility(View.GONE);
                }
            }


        }

        @Override
        public int getItemCount() {
            return xianlulist.size();
        }


        /**
         * Holder for the first and last stations, caching the label and marker image from
         * recycle_foot.
         */
        class FootHolder extends RecyclerView.ViewHolder {

            TextView foot_text;
            ImageView footimageView;

            public FootHolder(View itemView) {
                super(itemView);
                foot_text = (TextView) itemView.findViewById(R.id.foot_text);
                footimageView = (ImageView) itemView.findViewById(R.id.foot_img);
            }
        }

        /**
         * Holder for middle stations, caching the label and marker image from recycle_body.
         */
        class LinearHolder extends RecyclerView.ViewHolder {

            TextView body_text;
            ImageView bodyimageView;

            public LinearHolder(View itemView) {
                super(itemView);
                body_text = (TextView) itemView.findViewById(R.id.body_text);
                bodyimageView = (ImageView) itemView.findViewById(R.id.body_img);
            }
        }
    }
}
