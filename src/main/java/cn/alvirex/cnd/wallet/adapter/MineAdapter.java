/*
 * Feeds a settings-style list of MineModel rows (icon plus title) to a ListView. setLogin appends
 * a logout row at the end and setLogout removes it, and getView draws that last row with a
 * separate layout while the login flag is set.
 */
package cn.alvirex.cnd.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvirex.cnd.wallet.R;
import cn.alvirex.cnd.wallet.model.MineModel;

import java.util.ArrayList;
import java.util.List;

public class MineAdapter extends BaseAdapter {

    /**
     * The constructor stores the caller's list itself, so rows added or removed by
     * setLogin/setLogout also change the list the caller holds.
     */
    private List<MineModel> mDataList = new ArrayList<>();

    private Context mContext;

    private boolean isLogin = false;


    public MineAdapter(Context context, List<MineModel> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Appends the logout row and sets the flag that makes getView use the logout layout for the
     * last position. Calling it twice appends two rows.
     */
    public void setLogin() {
        isLogin = true;
        MineModel mm = new MineModel();
        mm.setIcon(R.drawable.icon_info);
        mm.setTitle(mContext.getString(R.string.mine_logout_text));
        mDataList.add(mm);
        notifyDataSetChanged();
    }

    /**
     * Removes whatever row is last, assuming setLogin added it. On an empty list the index is -1
     * and remove throws.
     */
    public void setLogout() {
        isLogin = false;
        mDataList.remove(getCount() - 1);
        notifyDataSetChanged();
    }

    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored. A null MineModel leaves
        // the inflated layout's default content.
        ViewHolder holder = new ViewHolder();
        View v;
        if (isLogin && position == getCount() - 1) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_mine_logout_list, null);
        } else {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_mine_list, null);
        }
        holder.iconImage = v.findViewById(R.id.item_icon);
        holder.nameText = v.findViewById(R.id.item_title);

        MineModel mm = mDataList.get(position);
        if (mm != null) {
            holder.iconImage.setImageResource(mm.getIcon());
            holder.nameText.setText(mm.getTitle());
        }

        return v;
    }

    class ViewHolder {
        ImageView iconImage;
        TextView nameText;
    }

}
