/*
 * Shows a list of delivery addresses whose rows can set the default, open an edit screen or delete
 * the address, and in selection mode can report the picked address. getView inflates or reuses a
 * row through a ViewHolder, fills it from the MyAddressModel at that position, and attaches
 * listeners that capture that model. Setting the default and deleting both ask for confirmation in
 * a dialog first. Each then sends a request through a new ApiClient with the logged-in user's uid,
 * shows the server's message as a toast and broadcasts action.refreshFriend so that a receiver can
 * reload the list. The adapter never edits its own list, so new data has to come from outside.
 */
package com.welnorex.bangwa.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnorex.bangwa.R;
import com.welnorex.bangwa.activity.AddAddressActivity;
import com.welnorex.bangwa.api.AddAddressApi;
import com.welnorex.bangwa.api.ApiClient;
import com.welnorex.bangwa.api.ApiListener;
import com.welnorex.bangwa.api.DelAddressApi;
import com.welnorex.bangwa.base.BaseApplication;
import com.welnorex.bangwa.model.BaseModel;
import com.welnorex.bangwa.model.MyAddressModel;
import com.welnorex.bangwa.model.UserModel;
import com.welnorex.bangwa.utils.LogUtil;
import com.welnorex.bangwa.utils.ProgressDialogUtil;

import java.lang.reflect.Type;
import java.util.List;

public class MyaddressAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<MyAddressModel> list;
    private Context c;
    /**
     * Mode flag fixed by the constructor. 888 turns on selection mode, where tapping a row
     * broadcasts the chosen address; any other value leaves rows without that handler.
     */
    private int tag = 0;
    /**
     * Reloaded from BaseApplication each time a dialog is confirmed, so the uid sent belongs to
     * whoever is logged in at that moment.
     */
    private UserModel userInfo;

    /**
     * apiClient is replaced with a new ApiClient on every confirmed action, so it only ever holds
     * the client of the latest request.
     */
    private ApiClient apiClient, apiClient2;
    private DelAddressApi delAddressApi;
    private AddAddressApi api;

    /**
     * The list is kept by reference. getCount and getView read it live, so whoever changes it must
     * call notifyDataSetChanged afterwards.
     */
    public MyaddressAdapter(Context c, List<MyAddressModel> list, int tag) {
        this.list = list;
        this.c = c;
        layoutInflater = LayoutInflater.from(c);
        this.tag = tag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change whenever items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only once per inflated row.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.my_address_item, null);
            viewHolder = new ViewHolder();
            viewHolder.add_check = (ImageView) convertView.findViewById(R.id.add_check);
            viewHolder.add_check_text = (TextView) convertView.findViewById(R.id.add_check_text);

            viewHolder.add_edit = (TextView) convertView.findViewById(R.id.add_edit);

            viewHolder.add_address = (TextView) convertView.findViewById(R.id.add_address);
            viewHolder.add_consignee = (TextView) convertView.findViewById(R.id.add_consignee);

            viewHolder.Lin_check = (LinearLayout) convertView.findViewById(R.id.Lin_check);
            viewHolder.add_button = (Button) convertView.findViewById(R.id.add_button);

            viewHolder.ll_address_item = (LinearLayout) convertView.findViewById(R.id.ll_address_item);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the anonymous listeners below can capture it. They are reattached on
        // every bind, so a reused row always acts on the item it currently shows.
        final MyAddressModel info = list.get(position);

        // defaultStatus 1 marks the default address, shown with the "default address" label and
        // the checked icon. Any other value shows the "set as default" label and the unchecked
        // icon.
        if (info.defaultStatus == 1) {
            viewHolder.add_check_text.setText("默认地址");
            viewHolder.add_check.setImageResource(R.drawable.check_yes);
        } else {
            viewHolder.add_check_text.setText("设为默认");
            viewHolder.add_check.setImageResource(R.drawable.check_no);
        }
        viewHolder.add_address.setText(info.address);
        viewHolder.add_consignee.setText(info.name + "  " + info.tel);
        // tag is fixed for the adapter's lifetime, so either every row gets this listener or none
        // does, and a recycled row never keeps a stale one from another mode.
        if (tag == 888) {
            viewHolder.ll_address_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The receiver of action.selectAddressFriend reads address, name, tel and the
                    // address id under the key "addid".
                    Intent intent = new Intent();
                    intent.putExtra("address", info.address);
                    intent.putExtra("name", info.name);
                    intent.putExtra("tel", info.tel);
                    intent.putExtra("addid", info.id);
                    intent.setAction("action.selectAddressFriend");
                    c.sendBroadcast(intent);
                }
            });
        }

        // Tapping the default area only opens a confirmation dialog; nothing is sent unless the
        // positive button is pressed.
        viewHolder.Lin_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("确认设为默认吗？");
                builder.setTitle("优选商城");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // userInfo.uid is read directly a few lines below, so this path needs
                        // getLoginUser to return a logged-in user.
                        userInfo = BaseApplication.getInstance().getLoginUser();
                        apiClient = new ApiClient(c);
                        api = new AddAddressApi();
                        // The AddAddressApi request is reused here with act "set" and this row's
                        // id as aid, and it carries no address fields.
                        api.setAct("set");
                        api.setAid(info.id);
                        api.setUid(userInfo.uid);
                        // Every outcome (exception, error or completed response) closes the
                        // progress dialog first, so the dialog never stays up after the call ends.
                        apiClient.api(api, new ApiListener() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onException(Exception e) {
                                ProgressDialogUtil.closeProgressDialog();
                                LogUtil.ErrorLog(e);
                            }

                            @Override
                            public void onError(String msg) {
                                ProgressDialogUtil.closeProgressDialog();
                                LogUtil.Log(msg);
                                Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete(String response) {
                                ProgressDialogUtil.closeProgressDialog();
                                try {
                                    Gson gson = new Gson();
                                    Type objectType = new TypeToken<BaseModel<String>>() {
                                    }.getType();
                                    // The body is parsed as BaseModel<String>, and only success
                                    // and error_msg are read from it.
                                    BaseModel<String> returnModel = gson.fromJson(response, objectType);
                                    // Both branches toast error_msg, so the server's message is
                                    // what the user sees either way.
                                    if (returnModel.success) {
                                        Toast.makeText(c, returnModel.error_msg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        LogUtil.Log(returnModel.error_msg);
                                        Toast.makeText(c, returnModel.error_msg, Toast.LENGTH_SHORT).show();
                                    }
                                    // This is reached after either branch. If parsing throws,
                                    // control jumps to the catch and no refresh is broadcast.
                                    Intent intent = new Intent();
                                    intent.setAction("action.refreshFriend");
                                    c.sendBroadcast(intent);
                                } catch (Exception e) {
                                    // Malformed JSON, or an empty body that makes Gson return null
                                    // so that reading success throws, ends up here and is only
                                    // printed.
                                    e.printStackTrace();
                                }
                            }
                        }, true);

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        });

        // 编辑
        viewHolder.add_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the id goes into the intent as addressId; no other address field is passed
                // to the edit screen.
                Intent intent = new Intent(c, AddAddressActivity.class);
                intent.putExtra("addressId", info.id);
                c.startActivity(intent);
            }
        });
        // 删除
        viewHolder.add_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_LIGHT);
                builder.setMessage("确认删除地址吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // As with setting the default, the user is read at confirm time and a
                        // fresh client is built for this single request.
                        userInfo = BaseApplication.getInstance().getLoginUser();
                        apiClient = new ApiClient(c);
                        delAddressApi = new DelAddressApi();
                        // The delete request takes act "del", with the address id under id and the
                        // user under uid.
                        delAddressApi.setAct("del");
                        delAddressApi.setId(info.id);
                        delAddressApi.setUid(userInfo.uid);
                        // The callbacks match the set-default flow: the progress dialog closes on
                        // every outcome, and errors are logged and toasted.
                        apiClient.api(delAddressApi, new ApiListener() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onException(Exception e) {
                                ProgressDialogUtil.closeProgressDialog();
                                LogUtil.ErrorLog(e);
                            }

                            @Override
                            public void onError(String msg) {
                                ProgressDialogUtil.closeProgressDialog();
                                LogUtil.Log(msg);
                                Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete(String response) {
                                ProgressDialogUtil.closeProgressDialog();
                                try {
                                    Gson gson = new Gson();
                                    Type objectType = new TypeToken<BaseModel<String>>() {
                                    }.getType();
                                    // A null or malformed response throws inside this try and
                                    // skips both the toast and the broadcast.
                                    BaseModel<String> returnModel = gson.fromJson(response, objectType);
                                    // A toast appears on success and on failure. The refresh broadcast below
                                    // still fires on failure.
                                    if (returnModel.success) {
                                        Toast.makeText(c, returnModel.error_msg, Toast.LENGTH_SHORT).show();
                                    } else {
                                        LogUtil.Log(returnModel.error_msg);
                                        Toast.makeText(c, returnModel.error_msg, Toast.LENGTH_SHORT).show();
                                    }

                                    Intent intent = new Intent();
                                    intent.setAction("action.refreshFriend");
                                    c.sendBroadcast(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, true);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        });
        return convertView;
    }

    /**
     * Holds a row's child views so recycled rows can skip findViewById; each instance is stored in
     * its row's tag.
     */
    private class ViewHolder {
        ImageView add_check;
        TextView add_check_text;

        TextView add_edit;
        TextView add_address;
        TextView add_consignee;

        LinearLayout Lin_check;
        LinearLayout ll_address_item;
        Button add_button;

    }
}
