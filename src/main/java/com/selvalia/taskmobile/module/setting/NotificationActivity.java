/*
 * Shows the signed-in user's notifications in a list: rows cached in the local afinal.db come
 * first, and rows fetched from the server are appended after them. onCreate opens the database,
 * init builds the views and loads the cached rows into notificationInfoListDB, and getData then
 * requests the server rows. The adapter reads that same list directly, so every add or remove on
 * it needs notifyDataSetChanged or a new adapter before it shows. A long press confirms a
 * deletion, deletes the row from the database and asks the server to delete it. The row leaves the
 * list only after the server replies with success. A tap flags the id in preferences and opens a
 * plain or web detail screen depending on the row's type.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.NotificationData;
import com.selvalia.taskmobile.entity.NotificationInfo;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.myhttp.AsyncHttpClient;
import com.loopj.android.myhttp.AsyncHttpResponseHandler;
import com.loopj.android.myhttp.RequestParams;
import com.tandong.sa.activity.SmartActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class NotificationActivity extends SmartActivity implements AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener 

{

    /**
     * Set to this in init and shared by the dialogs, toasts and adapters.
     */
    private Context mContext;

    /**
     * Shown by getData and dismissed in the success and failure callbacks of both HTTP requests.
     */
    private ProgressDialog dialog;

    private ListView noti_listview;

    private Button notification_back;

    /**
     * Replaced in getData's success callback, so settleNotificationList and onActivityResult
     * notify whichever adapter is current at that moment.
     */
    private MyAdapter myAdapter;

    /**
     * Opened in onCreate before init runs, because init queries it straight away.
     */
    public FinalDb db;

    /**
     * Backing list of the adapter: cached rows sorted by sendTime newest first, then any server
     * rows. List positions from clicks index into this list.
     */
    List<NotificationInfo> notificationInfoListDB;

    /**
     * Empty until a server reply with retCode "100" and non-null data replaces it; its entries are
     * also appended to notificationInfoListDB.
     */
    List<NotificationInfo> notificationInfoListWEB;

    private NotificationData notificationData;

    /**
     * Singleton captured in init; when it is null, the uid falls back to the login preferences.
     */
    private UserInfo userInfo;

    // 要删除的消息的 位置
    private int delNotificationNO;

    /**
     * Resolved in onCreate: the singleton's id if it is set and non-empty, otherwise the "uid"
     * entry of the "login" preferences, or the literal string "null" when none is stored.
     */
    String uId = "";

    /**
     * Order matters here: the database must be open before init queries it, and init must create
     * the dialog and adapter before getData shows the dialog and updates the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification);
        System.out.println("消息列表界面进来了");
        db = FinalDb.create(this, "afinal.db", true, Tools.getCurrentVersion(this), null);
        init();
        if (UserInfo.getUniqueInstance() != null && UserInfo.getUniqueInstance().getuId() != null
                && !"".equals(UserInfo.getUniqueInstance().getuId())) {
            uId = UserInfo.getUniqueInstance().getuId();
        } else {
            String myuid = this.getSharedPreferences("login", 0).getString("uid", "null");
            uId = myuid;
        }
        // Cached rows are already on screen from init; this request only adds the server's rows
        // after them.
        getData(SysCons.GOT_NOTIFICATION, uId, mContext);
        System.out.println("消息列表 url = " + SysCons.GOT_NOTIFICATION + "?uId=" + userInfo.getuId());
        CrashApplication.getInstance().addActivity(this);
    }

    /**
     * 初始化信息
     */
    private void init()
    {
        mContext = this;
        dialog = Tools.getProgressDialog(mContext, this.getResources().getText(
                R.string.dataloading).toString());
        // May be null; the uid choice below checks for that before reading the id.
        userInfo = UserInfo.getUniqueInstance();
        notification_back = (Button) findViewById(R.id.notification_back);
        notification_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();

            }
        });
        noti_listview = (ListView) findViewById(R.id.notification_list);
        noti_listview.setOnItemLongClickListener(this);
        noti_listview.setOnItemClickListener(this);
        // Picks whose cached rows to load: the singleton's id when the singleton exists and the id
        // isn't empty, otherwise the stored login uid, defaulting to the string "null".
        String myUid="";
        if(userInfo != null && !"".equals(userInfo.getuId()))
        {
            myUid=userInfo.getuId();
        }else
        {
            myUid=mContext.getSharedPreferences("login", 0).getString("uid", "null");
        }
        // 单引号转义，防止拼接进 SQL 语句
        this.notificationInfoListDB = db.findAllByWhere(NotificationInfo.class,
                "uid='"+String.valueOf(myUid).replace("'", "''")+"'", "sendTime desc");
        this.notificationInfoListWEB = new ArrayList<NotificationInfo>();
        // The adapter keeps a reference to notificationInfoListDB itself, so later changes to that
        // list appear after a notify.
        myAdapter = new MyAdapter(mContext, notificationInfoListDB);
        noti_listview.setAdapter(myAdapter);
    }

    /**
     * Shows the progress dialog and GETs url with uId. A reply with retCode "100" appends the
     * returned rows and binds a new adapter, any other code shows an error toast, and a network
     * failure or timeout shows the timeout toast.
     */
    private void getData(String url, String uId, final Context context)
    {
        dialog.show();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams("uId", uId);

        asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response)
            {
    			System.out.println("通知消息内容:"+response);

                Gson gson = new Gson();
                notificationData = new NotificationData();
                // Gson builds a new object from the JSON, replacing the empty instance made on the
                // line before.
                notificationData = gson.fromJson(response, NotificationData.class);
                dialog.dismiss();
                // Only the code "100" counts as success. If retData is null on success, the list
                // stays as it is and no toast appears.
                if (notificationData.getRetStatus().getRetCode().equals("100")
                        
                   ) {
                    if (notificationData.getRetData() != null) {

                        notificationInfoListWEB = notificationData.getRetData();
                        // Server rows go after the cached ones as they arrive, and their ids are
                        // not compared with the cached rows.
                        notificationInfoListDB.addAll(notificationInfoListWEB);
                        // The new adapter wraps the same list object, so later removals through
                        // settleNotificationList still reach it.
                        myAdapter = new MyAdapter(context,
                                notificationInfoListDB);

                        noti_listview.setAdapter(myAdapter);
                    }
                }
                else
                {

                    Toast.makeText(context, getString(R.string.activity29), Toast.LENGTH_SHORT).show();
                }

                super.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                dialog.dismiss();
                Toast.makeText(mContext, getResources().getString(R.string.timeout),
                        Toast.LENGTH_SHORT).show();
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Captures position as final, so the OK handler deletes the row that was pressed. Returning
     * true consumes the long press, so onItemClick does not also fire for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
    {

        new AlertDialog.Builder(mContext).setTitle(getString(R.string.activity30))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Stored so that settleNotificationList, which runs later from the
                        // asynchronous server reply, knows which list row to remove.
                        delNotificationNO = position;

                        // The local row is deleted at once, before the server answers; the
                        // on-screen row stays until the server confirms.
                        delNotificationInfoDB(notificationInfoListDB.get(position).getId());
                        // 从网络端删除
                        delNotification(SysCons.DELETE_CONTENT, userInfo.getuId(),
                                notificationInfoListDB.get(position).getId());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    // Cancel does nothing more; the dialog closes on its own.
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                }).show();

        return true;
    }

    /**
     * POSTs uId and id to the delete address. On retCode "100" it shows the success toast and
     * removes the row from the list; any other code shows the failure toast, and a network failure
     * shows the timeout toast.
     */
    private void delNotification(String url, String uId, String id)
    {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("uId", uId);
        params.put("id", id);
        asyncHttpClient.post(url, params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(String response)
            {
                dialog.dismiss();
                Gson gson = new Gson();
                RegisterJSON registerJSON = new RegisterJSON();
                registerJSON = gson.fromJson(response, RegisterJSON.class);
                if (registerJSON.getRetStatus().getRetCode().equals("100"))
                {
                    // 删除成功
                    Toast.makeText(mContext, getString(R.string.activity31), Toast.LENGTH_SHORT)
                            .show();
                    settleNotificationList();
                }
                else
                {
                    // 删除失败
                    Toast.makeText(mContext, getString(R.string.activity32), Toast.LENGTH_SHORT)
                            .show();
                }

                super.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable error, String content)
            {
                dialog.dismiss();
                Toast.makeText(mContext, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT)
                        .show();
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Removes the remembered position only if it still lies inside the list. For example, with 3
     * rows and delNotificationNO equal to 3, nothing is removed. The notify runs in every case.
     */
    private void settleNotificationList() {
        if (notificationInfoListDB.size() > delNotificationNO) {

            notificationInfoListDB.remove(delNotificationNO);
        }
        myAdapter.notifyDataSetChanged();

    }

    /**
     * Renders NotificationInfo rows from the list it was handed. It reads that list on every call
     * rather than copying it.
     */
    class MyAdapter extends BaseAdapter {
        private List<NotificationInfo> notificationInfos;

        private Context context;

        MyAdapter(Context context, ArrayList<NotificationInfo> notificationInfos) {
            this.context = context;
            this.notificationInfos = notificationInfos;
        }

        /**
         * Both constructors store the list as given. The calls in this file pass the List-typed
         * field, so this overload is the one used.
         */
        MyAdapter(Context context, List<NotificationInfo> notificationInfos) {
            this.context = context;
            this.notificationInfos = notificationInfos;
        }

        @Override
        public int getCount()
        {
            return notificationInfos.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            // A new row inflates notification_listview and caches its three TextViews in a
            // ViewHolder stored as the view's tag.
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.notification_listview, null);
                viewHolder.notificationTitle = (TextView) convertView
                        .findViewById(R.id.notificationTitle);
                viewHolder.notificationGold = (TextView) convertView
                        .findViewById(R.id.notificationGold);
                viewHolder.notificationTime = (TextView) convertView
                        .findViewById(R.id.notificationTime);
                convertView.setTag(viewHolder);
            }
            else
            {
                // A recycled row has its title reset to black, so the colour from the item it last
                // showed does not carry over.
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.notificationTitle.setTextColor(getResources().getColor(
                        R.color.sc_black));
            }
            //判断 id
            if (getPreferenceBoolean(notificationInfos.get(position).getId()))
            {
                // Ids flagged true in preferences by onItemClick get a non-bold title in
                // sc_notifytitlecolor.
                TextPaint textPaint = viewHolder.notificationTitle.getPaint();
                textPaint.setFakeBoldText(false);
                viewHolder.notificationTitle.setTextColor(getResources().getColor(
                        R.color.sc_notifytitlecolor));
            }
            // The tag prefixed to the title is chosen from mid, and the first match wins. "shensu"
            // and "ZDSH" share a tag, and any mid longer than 30 characters gets the message tag.
            // A null mid, or a short mid not listed here, gets no tag.
            String myTips = "";
            
            if("JPUSH".equals(notificationInfos.get(position).getMid()))
            {
                myTips="【活动】";
            }else if("shensu".equals(notificationInfos.get(position).getMid())||"ZDSH".equals(notificationInfos.get(position).getMid()))
            {
                myTips="【申诉】";
            }else if("ShenPiLiuYan".equals(notificationInfos.get(position).getMid()))
            {
                myTips="【审批】";
            }else if(!Tools.isEmpty(notificationInfos.get(position).getMid())&&notificationInfos.get(position).getMid().length()>30)
            {
                myTips="【留言】";
            }else if("bohuiReason".equals(notificationInfos.get(position).getMid()))
            {
                myTips="【提现】";
            }
            viewHolder.notificationGold.setText(notificationInfos.get(position).getId());
            // Only the text before the first space is shown, so a sendTime of the form yyyy-MM-dd
            // HH:mm:ss displays as yyyy-MM-dd.
            viewHolder.notificationTime.setText(notificationInfos.get(position).getSendTime()
                    .split(" ")[0]);
            viewHolder.notificationTitle.setText(myTips+notificationInfos.get(position).getContent());
            return convertView;
        }

    }

    // define ViewHolder class
    class ViewHolder {
        /**
         * Found once per inflated row, so recycled rows skip findViewById.
         */
        TextView notificationTitle;

        TextView notificationGold;

        TextView notificationTime;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call so MobclickAgent records this screen's active periods.
        MobclickAgent.onResume(mContext);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    /**
     * Flags the tapped id as true in preferences, which changes its title colour on the next
     * redraw, then opens a detail screen with request code 88.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flag is written only once; ids that are already flagged skip the write.
        if (!getPreferenceBoolean(notificationInfoListDB.get(position).getId()))
        {
            System.out.println("notificationInfoListDB.get(arg2).getId() = "+ notificationInfoListDB.get(position).getId());
           
            
            savePreferenceBoolean(notificationInfoListDB.get(position).getId(), true);

        }
        // The detail screen opens only for a position inside the list.
        if (notificationInfoListDB != null && notificationInfoListDB.size() > position)
        { 
           
            // A type of "web" opens the web screen, and any other type, including null, opens the
            // plain one. Both receive "from" set to "Item", which tells them to read the parcelled
            // row instead of a push message.
            if("web".equals(notificationInfoListDB.get(position).getType())){
                Intent in = new Intent(this, NotificationDetailsWebActivity.class);
                in.putExtra("notificationInfo", notificationInfoListDB.get(position));
                in.putExtra("from", "Item");
                startActivityForResult(in, 88);
                
            }else{ 
                 Intent in = new Intent(this, NotificationDetailsActivity.class);
                 in.putExtra("notificationInfo", notificationInfoListDB.get(position));
                 in.putExtra("from", "Item");
                 startActivityForResult(in, 88);

            }
        }
    }
    
    /**
     * Deletes every cached row with this id. Doubling single quotes keeps the id a single SQL
     * string literal, so a'b becomes 'a''b'. Exceptions are swallowed, so the server request that
     * follows still runs.
     */
    public void delNotificationInfoDB(String id)
    {
        try {
            // 单引号转义，防止拼接进 SQL 语句
            db.deleteByWhere(NotificationInfo.class, "id='"+String.valueOf(id).replace("'", "''")+"'");
        } catch (Exception e) {

        }
    }
    
    /**
     * Checks resultCode, not requestCode. Both detail screens return 88 when left, so the redraw
     * picks up the colour of a title flagged in onItemClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==88)
        {
            myAdapter.notifyDataSetChanged();
        }
    }

}
