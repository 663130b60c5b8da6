/*
 * Fills a RecyclerView from a list of MainBean objects using two row types. MainNewBean.NewBean
 * rows show an image, title and date; a MainBannerBean row renders a header with a carousel, two
 * ad slots and fixed shortcut items. getItemViewType picks the type from the bean's class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. News-row and
 * shortcut clicks go to the MainFragment.OnItemClick set through setOnItemClick, with an index
 * naming the source. Carousel and ad clicks open a web page directly, or the Login screen when no
 * user id is stored. Binding the header also writes an ad image path and link into Configure.
 */
package com.rallatia.ccelt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Appication.Configure;
import com.Appication.MyApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.jalveDex.BaseWebActivity;
import com.rendaTro.WebUtil;
import com.melrotra.TokenSavemanager;
import com.rallatia.ccelt.bean.MainBannerBean;
import com.rallatia.ccelt.bean.MainBean;
import com.rallatia.ccelt.bean.MainNewBean;
import com.rallatia.ccelt.utils.Constants;
import com.login.Login;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

public class MainAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes to it are seen here
     * on the next bind or count.
     */
    ArrayList<MainBean> mainBeen = null;

    /**
     * Set to true once a header carousel has been started.
     */
    boolean isloaded=false;
    Activity mContext;
    /**
     * Header shortcut listeners are only attached when this is non-null at the time the header is
     * bound.
     */
    MainFragment.OnItemClick onItemClick;

    public MainAdapter(ArrayList<MainBean> mainBeen, Activity mContext) {
        this.mainBeen = mainBeen;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the news row layout and type 1 the header layout, matching
        // getItemViewType.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_layout_item, parent, false);
            return new MainHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_header, parent, false);
            return new Header(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's class picks the row: NewBean gives 0, MainBannerBean gives 1, and any other
        // bean type falls back to 0.
        MainBean bean = mainBeen.get(position);
        if (bean instanceof MainNewBean.NewBean) {
            return 0;
        } else if (bean instanceof MainBannerBean) {
            return 1;
        }

        return 0;
    }

    public MainFragment.OnItemClick getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(MainFragment.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Reads the bean at the holder's current adapter position rather than the position
        // argument.
        MainBean bean = mainBeen.get(holder.getAdapterPosition());

        if (holder instanceof MainHolder) {
            final MainNewBean.NewBean bean1 = (MainNewBean.NewBean) bean;
            MainHolder mainHolder = (MainHolder) holder;
            // The image URL is WebUtil.ip, a slash, and the relative path; for example,
            // "img/a.png" becomes ip + "/img/a.png". The default picture shows while loading and
            // on failure.
            Glide.with(mContext).
                    load(WebUtil.ip+"/"+bean1.getImgUrl()).
                    placeholder(R.mipmap.main_img_picdefault)
                    .error(R.mipmap.main_img_picdefault).
                    into(mainHolder.itemImage);
            mainHolder.title.setText(bean1.getTitle());
            mainHolder.timeStr.setText(bean1.getReleaseDate());

            mainHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports source 0 with the adapter position read at click time, so the index
                    // stays current after items move.
                    onItemClick.onClick(v,0, holder.getAdapterPosition());

                }
            });

        } else if (holder instanceof Header) {
            Header header = (Header) holder;
            MainBannerBean bean1 = (MainBannerBean) bean;
            ArrayList<MainBannerBean.BannerBean> data = bean1.getData();

            // A banner type of 0 or an empty entry list hides the carousel and clears the stored
            // ad image and link.
            if (bean1.getType() == 0 || bean1 == null ||data.size() == 0) {
                header.banner.setVisibility(View.GONE);
                Configure.getConfigure().setAd("");
                Configure.getConfigure().setAdLink("");
            } else {
                header.banner.setVisibility(View.VISIBLE);

                // mainAD collects type "2" entries for the two ad slots; bannerList collects
                // carousel entries.
                ArrayList    mainAD=new ArrayList();
                final ArrayList  bannerList=new ArrayList();
                boolean isLoadSaved = false;

                for (MainBannerBean.BannerBean banner : data) {
                    // Entries are sorted by type string. Empty, null or "1" goes to the carousel;
                    // "2" goes to the ad slots; "3" is prefetched and stored in Configure; any
                    // other value is dropped. For example, types "1","2","3","5","" send the first
                    // and last to the carousel, the second to mainAD, store the third and skip the
                    // fourth.
                    if (!TextUtils.isEmpty(banner.getType())  && !banner.getType().equals("1")) {
                        if (banner.getType().equals("2")) {
                            mainAD.add(banner);
                        }else if (banner.getType().equals("3")) {

                            // 预先下载广告图并保存广告配置
                            isLoadSaved=true;
                            // Downloads the original-size image into Glide's cache without showing
                            // it. With several type "3" entries, the last one's image and link are
                            // the ones left in Configure.
                            Glide.with(mContext)
                                    .load(WebUtil.ip+"/"+banner.getImgUrl())
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                            Configure.getConfigure().setAd(banner.getImgUrl());
                            Configure.getConfigure().setAdLink(banner.getLinkUrl());

                        }
                    }else {
                        bannerList.add(banner);
                    }

                }

                // Without any type "3" entry, the stored image and link are cleared so a previous
                // ad does not stay configured.
                if (!isLoadSaved){

                    Configure.getConfigure().setAd("");
                    Configure.getConfigure().setAdLink("");
                }


                // Both slots become visible when at least one type "2" entry exists. Only the
                // first two entries are loaded into them; later ones are skipped by the index
                // checks below.
                if (mainAD.size()>0){
                    header.ad_1.setVisibility(View.VISIBLE);
                    header.ad_2.setVisibility(View.VISIBLE);
                }

                for ( final  Object object: mainAD){
                    // indexOf gives the entry's position in mainAD: position 0 fills ad_1 and
                    // position 1 fills ad_2.
                    if (mainAD.indexOf(object)==0){
                        MainBannerBean.BannerBean bannerBean= (MainBannerBean.BannerBean) object;

                        Glide.with(mContext)
                                .load(WebUtil.ip+"/"+bannerBean.getImgUrl())
                                .placeholder(R.mipmap.img_huodong_default)
                                .error(R.mipmap.img_huodong_default)
                                .into(header.ad_1);

                        // A click listener is attached only when the entry has a link. Tapping
                        // without a stored user id opens Login instead of the web page.
                        if (!TextUtils.isEmpty(bannerBean.getLinkUrl())){
                            header.ad_1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                                        Intent intent = new Intent(mContext, Login.class);
                                        mContext.startActivity(intent);
                                        return;
                                    }
                                    // The loop variable is captured as final, so each listener
                                    // opens its own entry's link.
                                    MainBannerBean.BannerBean bean = (MainBannerBean.BannerBean) object;
                                    Intent intent = new Intent(mContext, BaseWebActivity.class);
                                    intent.putExtra("url", bean.getLinkUrl());
                                    mContext.startActivity(intent);

                                }
                            });
                        }


                    }else if (mainAD.indexOf(object)==1){
                        MainBannerBean.BannerBean bannerBean= (MainBannerBean.BannerBean) object;
                        Glide.with(mContext)
                                .load(WebUtil.ip+"/"+bannerBean.getImgUrl())
                                .placeholder(R.mipmap.img_huodong_default)
                                .error(R.mipmap.img_huodong_default)
                                .into(header.ad_2);
                        if (!TextUtils.isEmpty(bannerBean.getLinkUrl())){
                            header.ad_2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                                        Intent intent = new Intent(mContext, Login.class);
                                        mContext.startActivity(intent);
                                        return;
                                    }
                                    MainBannerBean.BannerBean bean = (MainBannerBean.BannerBean) object;
                                    Intent intent = new Intent(mContext, BaseWebActivity.class);
                                    intent.putExtra("url", bean.getLinkUrl());
                                    mContext.startActivity(intent);

                                }
                            });
                        }

                    }
                }




                header.banner.setImages(bannerList);
                // Carousel height is 40% of the screen width, truncated to an int; for example, a
                // 1080 px screen gives 432 px.
                header.banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.4 * MyApplication.getInstance().getScreenWidth())));
                // setImages receives BannerBean objects as the image "paths", so the loader casts
                // each one back to build its URL.
                header.banner.setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        MainBannerBean.BannerBean bean = (MainBannerBean.BannerBean) path;
                        Glide.with(mContext)
                                .load(WebUtil.ip + "/" + bean.getImgUrl())
                                .placeholder(R.mipmap.main_banner_default)
                                .error(R.mipmap.main_banner_default)
                                .into(imageView);
                    }

                });
                header.banner.setBannerAnimation(Transformer.Accordion);

                header.banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // position indexes bannerList, the same list passed to setImages. The
                        // login check runs before the link check, so a logged-out user reaches
                        // Login even for entries without a link.
                        MainBannerBean.BannerBean bean = (MainBannerBean.BannerBean) bannerList.get(position);
                        if (TextUtils.isEmpty(TokenSavemanager.userId())) {
                            Intent intent = new Intent(mContext, Login.class);
                            mContext.startActivity(intent);
                            return;
                        }
                        if (!TextUtils.isEmpty(bean.getLinkUrl())) {
                            Intent intent = new Intent(mContext, BaseWebActivity.class);
                            intent.putExtra("url", bean.getLinkUrl());
                            mContext.startActivity(intent);
                        }


                    }
                });



                // Started only after the images, loader, animation and click listener are set.
                header.banner.start();
                isloaded=true;


            }




            // Shortcut taps report indices 1 to 8 through the two-argument onClick, separate from
            // the news row's three-argument call. Because this check happens at bind time,
            // setOnItemClick must be called before the header is bound.
            if (onItemClick!=null){
                header.qrItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onClick(v,1);
                    }
                });
                header.oneCardServerItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onClick(v,2);
                    }
                });



                header.switchItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onClick(v,3);
                    }
                });
                header.shuttleBusItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onClick(v,4);
                    }
                });


                header.stationItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onClick(v,5);
                    }
                });
                header.customBusItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onClick(v,6);
                    }
                });
                header.passenger_flow_collection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onClick(v,7);
                    }
                });

                header.pat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onClick(v,8);
                    }
                });


           }


        }

    }

    // 初始化圆点
    private void initRadioGroupSelector(RadioGroup radio_selector, int selectCount) {
        // Rebuilds the group: it removes old buttons, then adds selectCount buttons with ids 0 to
        // selectCount-1 and only the first checked. For example, 3 gives ids 0, 1, 2 with 0
        // checked; 0 leaves the group empty.
        radio_selector.removeAllViews();
        for (int i = 0; i < selectCount; i++) {
            RadioButton r = new RadioButton(mContext);
            RadioGroup.LayoutParams lp2 = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 5 dp left and bottom margins, converted to pixels for the current screen density by
            // Constants.dip2px.
            lp2.setMargins(Constants.dip2px(mContext, 5), 0, 0,
                    Constants.dip2px(mContext, 5));
            r.setLayoutParams(lp2);
            r.setButtonDrawable(R.drawable.bus_circle_radio_selector);
            r.setId(i);
            if (i == 0) {
                r.setChecked(true);
            } else {
                r.setChecked(false);
            }

            radio_selector.addView(r);
        }

    }

    @Override
    public int getItemCount() {
        // One row per bean, the header bean included.
        return mainBeen.size();
    }

    /**
     * View references for a news row, looked up once when the holder is created.
     */
    static class MainHolder extends RecyclerView.ViewHolder{

        ImageView itemImage;
        TextView title;
        TextView timeStr;
        LinearLayout item;

        MainHolder(View view){
            super(view);
            itemImage= (ImageView) view.findViewById(R.id.item_image);
            title= (TextView) view.findViewById(R.id.title);
            timeStr= (TextView) view.findViewById(R.id.time_str);
            item= (LinearLayout) view.findViewById(R.id.item);
        }


    }

    /**
     * View references for the header: eight shortcut containers, the carousel and the two ad
     * slots, looked up once when the holder is created.
     */
    static class Header extends RecyclerView.ViewHolder{
        LinearLayout qrItem;
        LinearLayout oneCardServerItem;
        LinearLayout switchItem;
        LinearLayout shuttleBusItem;
        LinearLayout stationItem;
        LinearLayout customBusItem;
        LinearLayout passenger_flow_collection;
        LinearLayout pat;
        Banner banner;
        ImageView ad_1;
        ImageView ad_2;
        Header(View view){
            super(view);
            qrItem= (LinearLayout) view.findViewById(R.id.qr_item);
            oneCardServerItem= (LinearLayout) view.findViewById(R.id.one_card_server_item);
            switchItem= (LinearLayout) view.findViewById(R.id.switch_item);
            shuttleBusItem= (LinearLayout) view.findViewById(R.id.shuttle_bus_item);
            stationItem= (LinearLayout) view.findViewById(R.id.station_item);
            customBusItem= (LinearLayout) view.findViewById(R.id.custom_bus_item);
            passenger_flow_collection= (LinearLayout) view.findViewById(R.id.passenger_flow_collection);
            pat= (LinearLayout) view.findViewById(R.id.pat);
            ad_1= (ImageView) view.findViewById(R.id.ad_1);
            ad_2= (ImageView) view.findViewById(R.id.ad_2);

            banner=(Banner) view.findViewById(R.id.banner);

        }


    }


}
