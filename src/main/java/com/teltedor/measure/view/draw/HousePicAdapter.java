/*
 * Lists house pictures in a RecyclerView, each with a thumbnail, a name and a check mark, in
 * either a viewing mode or a selection mode. In viewing mode, tapping an item opens
 * HousePicEditActivity with that picture's "no". In selection mode, tapping toggles the "no" in
 * selectedNos, a comma-terminated string that isSelected, getSelectedNos, hasSelection and
 * deleteSelected all read. The list is replaced by setData, grown by addItem and patched from the
 * database by refreshItem, and each of these ends with notifyDataSetChanged.
 */
package com.teltedor.measure.view.draw;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltedor.measure.R;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.model.HousePicModel;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.NetworkUtils;

import java.util.ArrayList;

class HousePicAdapter extends RecyclerView.Adapter{

    private static final String TAG = "HousePicAdapter";

    /**
     * Values for setMode; mode starts at 0, the viewing mode.
     */
    public static final int MODE_VIEW = 0,MODE_SELECT = 1;

    private RecyclerView recyclerView;
    private ArrayList<HousePicModel> picList;

    private int mode = 0;
    private Context context;
    private int itemWidth,itemHeight;
    /**
     * Holds the selected numbers, each followed by a comma, such as "a,b,". isSelected and the
     * removal in bindItem depend on this format.
     */
    private StringBuilder selectedNos = new StringBuilder();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((HousePicViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public HousePicAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        if (itemWidth == 0 || itemHeight ==0){
            // Two columns with 15 px left over: a screen 1080 px wide gives (1080 - 15) / 2 = 532
            // px.
            itemWidth = (NetworkUtils.getScreenWidth(context.getApplicationContext()) - 15)/2;
            itemHeight = KeyboardUtil.dp2px(context.getApplicationContext(),132);
        }
    }

    public HousePicViewHolder inflateViewHolder(ViewGroup parent,int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_house_pic_item,parent,false);
        return new HousePicViewHolder(view);
    }

    public void bindItem(final HousePicViewHolder holder,int position){
        final HousePicModel model = picList.get(position);
        String localUrl = model.localUrl;
        // Without a local file, the remote picUrl is loaded with a fixed suffix appended.
        if (TextUtils.isEmpty(localUrl)){
            localUrl = model.picUrl + "@!200x150";
        }
        Glide.with(context)
                .load(localUrl)
                .centerCrop()
                .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(holder.picView){
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                    }
                });
        holder.nameView.setText(model.picName);
        // The check mark is reset on every bind because holders are recycled and may still show
        // another item's state.
        if (mode == MODE_SELECT && isSelected(model.no)){
            holder.checkView.setVisibility(View.VISIBLE);
        }else{
            holder.checkView.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on each bind, so it captures this position's model and holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mode == MODE_SELECT){
                    if (!isSelected(model.no)){
                        holder.checkView.setVisibility(View.VISIBLE);
                        selectedNos.append(model.no).append(",");
                        Logger.e(TAG, "data:" + selectedNos.toString());
                    }else{
                        holder.checkView.setVisibility(View.GONE);
                        // Prefixing a comma lets the first entry match like the others. With
                        // "a,b,c," and b removed, ",a,b,c," becomes ",a,c," and substring(1)
                        // leaves "a,c,".
                        String noList = ("," + selectedNos).replace("," + model.no + ",",",").substring(1);
                        selectedNos.delete(0,selectedNos.length());
                        selectedNos.append(noList);
                    }
                }else{
                    openEditor(model);
                }
            }
        });
    }

    private void openEditor(HousePicModel model){
        Intent intentEdit = new Intent(context, HousePicEditActivity.class);
        intentEdit.putExtra("no",model.no);
        context.startActivity(intentEdit);
    }

    @Override
    public int getItemCount() {
        return picList == null ? 0 : picList.size();
    }

    public void setData(ArrayList<HousePicModel> data){
        this.picList = data;
        notifyDataSetChanged();
    }

    public void addItem(HousePicModel picModel){
        if(picModel != null){
            if(picList == null){
                picList = new ArrayList<>();
            }
            picList.add(picModel);
            notifyDataSetChanged();
        }
    }

    /**
     * 可编辑模式，选择与无选择切换
     */
    public void setMode(int mode) {
        // Either mode rebinds every item so that check marks appear or vanish. The selection
        // itself is kept until clearSelection.
        this.mode = mode;
        if (mode == MODE_SELECT) {
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    public boolean hasSelection(){
        return !TextUtils.isEmpty(selectedNos) && getSelectedNos().length > 0;
    }

    public String[] getSelectedNos(){
        // split drops the trailing empty part, so "a,c," yields ["a", "c"]. An empty selection
        // yields null rather than an empty array.
        return TextUtils.isEmpty(selectedNos) ? null : selectedNos.toString().split(",");
    }

    /**
     * Removes the selected models from picList; selectedNos is left as it is.
     */
    public void deleteSelected(){
        Logger.e(TAG, "deleted id is " + selectedNos.toString() + "mData.size is " + picList.size());
        if (selectedNos != null && picList != null) {
            ArrayList<HousePicModel> deletingList = new ArrayList<>();
            for (int i = 0; i < picList.size(); i++) {
                if (isSelected(picList.get(i).no)) {
                    deletingList.add(picList.get(i));
                }
            }
            picList.removeAll(deletingList);
            notifyDataSetChanged();
        }
    }

    public void clearSelection(){
        // Does not rebind, so check marks already drawn stay until the next notify.
        selectedNos.delete(0, selectedNos.length());
    }

    private boolean isSelected(String no){
        // Wrapping both sides in commas prevents partial matches. With "12,3," the number 2 tests
        // ",2," against ",12,3," and is not found.
        return ("," + selectedNos).contains("," + no + ",");
    }

    /**
     * 在list目标条目内更新文件路径
     */
    public void refreshItem(String no){
        // Rereads the picture whose "no" matches and swaps it in for the first list entry with
        // that number. If the query finds nothing, no rebind happens. If no list entry matches,
        // the list is unchanged but is still rebound.
        GenericDao<HousePicModel> dao = new GenericDao<>();
        ArrayList<HousePicModel> list = (ArrayList<HousePicModel>)dao.queryByEq(HousePicModel.class,"no",no);
        if(list != null && list.size() > 0){
            HousePicModel update = list.get(0);
            for(int i=0;i<picList.size();i++){
                if(no.equals(picList.get(i).no)){
                    picList.set(i,update);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public ArrayList<HousePicModel> getData(){
        return picList;
    }

    public static class HousePicViewHolder extends RecyclerView.ViewHolder {

        public ImageView picView,checkView;
        public TextView nameView;

        public HousePicViewHolder(View itemView) {
            super(itemView);
            int screenWidth = NetworkUtils.getScreenWidth(itemView.getContext());
            picView = (ImageView)itemView.findViewById(R.id.iv_house_pic);
            IdGenerator.setViewWidth(picView,0.62f,screenWidth/2);
            checkView = (ImageView)itemView.findViewById(R.id.iv_house_pic_check);
            nameView = (TextView)itemView.findViewById(R.id.tv_house_pic_name);
        }
    }


}
