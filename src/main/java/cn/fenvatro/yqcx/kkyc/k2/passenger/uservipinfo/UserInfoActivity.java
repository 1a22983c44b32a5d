/*
 * Shows and edits the logged-in passenger's profile: name, phone, ID number, birthday, sex, member
 * level, ride count and mileage, and business details. initData fills the screen from the locally
 * cached level row and the current user, then asks UserVipPresenter for fresh ride figures, which
 * return through showCarUsedInfo. Name and ID edits go through CommonEditActivity and come back in
 * onActivityResult, birthday through a date picker and sex through a bottom dialog. Each edit ends
 * in submitUserInfo, which reads every displayed field, validates, and posts them all together; on
 * success the stored user is updated.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uservipinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.GreenDaoManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.UserLevelDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.IdCardValidator;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserLevel;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.CommonEditActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uservipinfo.data.ModifyIdNumBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DialogUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.UserLevelWebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.CustLinearLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;

import com.bumptech.glide.request.RequestOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用户信息界面：头像，姓名，电话
 */
public class UserInfoActivity extends BaseTitleBarActivityWithUIStuff implements View.OnClickListener,UserVipContract.CarUsedInfoView{

    /**
     * 性别
     */
    private LinearLayout mUserInfoSexLL;
    /**
     * 姓名
     */
    private LinearLayout mUserInfoNameLL;
    /**
     * 姓名
     */
    private TextView mUserName;
    /**
     * 生日
     */
    private LinearLayout mUserInfoBirthdayLL;
    /**
     * 性别
     */
    private TextView mUserSex;
    /**
     * 生日
     */
    private TextView mTvBirthday;
    /**
     * 电话
     */
    private TextView mUserPhone;
    /**
     * 证件号码
     */
    private LinearLayout mUserInfoIdCard;
    private TextView mUserId;
    private TextView mTimesDistanceTV;
    private LinearLayout mLlUserLevel;
    private ImageView mIvUserLevel;
    private TextView mTvUserLevel;
    private ImageView mUserPhoto;

    /**
     * Sex code as a string: "1" shows the male avatar and "0" the female text. It is sent as the
     * gender parameter on every save.
     */
    private String mSex = "1";
    private BirthdayDatePickerDialog mBirthdayDatePickerDialog;
    /**
     * Holds the last birthday parsed from the screen or picked in the dialog, and seeds the
     * picker's initial date.
     */
    private Date mSelectedBirthday = null;
    /**
     * Extra key under which a success message is returned to the caller through setResult.
     */
    public static final String MODIFY_NAME_RESULT = "MODIFY_NAME_RESULT";

    /**
     * Snapshot of the current user taken in initData. submitUserInfo compares the edited ID number
     * against it to decide whether validation is needed.
     */
    private UserBean mInfo;
    private TextView mUserCompany;
    private TextView mUserDepartment;
    private TextView mUserDuty;
    private LinearLayout businessView;
    private UserVipPresenter mPresenter;

    /**
     * Cached level row for this customer. It stays null when no row exists or the query fails, and
     * then taps on the level row are ignored.
     */
    private UserLevel mUserLevel;

    /**
     * Opens the screen with an empty Bundle, since parseBundle reads nothing. shouldFinish is
     * handed to the launcher.
     */
    public static void start(Context context, boolean shouldFinish) {
        ActivityLauncher.startActivity(context, UserInfoActivity.class, shouldFinish, new Bundle());
    }

    @Override
    protected void findViews() {
        mUserInfoSexLL = (LinearLayout) findViewById(R.id.user_info_ll_sex);
        mUserInfoNameLL = (LinearLayout) findViewById(R.id.user_info_ll_name);
        mUserInfoBirthdayLL = (LinearLayout) findViewById(R.id.user_info_ll_birthday);
        mUserInfoIdCard = (LinearLayout) findViewById(R.id.user_info_ll_idcard);
        mUserName = (TextView) findViewById(R.id.user_info_edit_name);
        mUserSex = (TextView) findViewById(R.id.user_info_tv_sex);
        mUserPhone = (TextView) findViewById(R.id.user_info_phone);
        mUserId = (TextView) findViewById(R.id.user_info_id);
        mTimesDistanceTV = (TextView) findViewById(R.id.user_info_times_distance);
        mLlUserLevel = (LinearLayout) findViewById(R.id.user_info_ll_level);
        mIvUserLevel = (ImageView) findViewById(R.id.user_info_pic_level);
        mTvUserLevel = (TextView) findViewById(R.id.user_info_text_level);
        mTvBirthday = (TextView) findViewById(R.id.user_info_birthday);
        mUserPhoto = (ImageView) findViewById(R.id.user_info_header);
        mUserCompany = (TextView) findViewById(R.id.tv_user_company);
        mUserDepartment = (TextView) findViewById(R.id.tv_user_department);
        mUserDuty = (TextView) findViewById(R.id.tv_user_duty);
        businessView = (LinearLayout) findViewById(R.id.ll_business);
    }

    @Override
    protected void parseBundle(@Nullable Bundle extras) {

    }

    @Override
    protected void initObjects() {
        // The presenter calls back into this activity through showCarUsedInfo.
        mPresenter = new UserVipPresenter(this);
    }

    @Override
    public void showCarUsedInfo(String count, String mils) {
        setMileageAndCount(count, mils);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initData() {
        setTitle(" ");
        mTopbarView.setAdapter(new TopBarLeftBackAdapter(this));

        try {
            // greenDAO's unique() returns the single row matching the customer id, or null when
            // there is none. It throws when several rows match, and that case lands in the catch
            // below.
            mUserLevel =
                    GreenDaoManager.getInstance().getSession().getUserLevelDao().queryBuilder().where(
                            UserLevelDao.Properties.CustomId.eq(LoginManager.getCustomerId()))
                            .build().unique();
            if (mUserLevel != null && mUserLevel.getClassName() != null) {
                mTvUserLevel.setText(mUserLevel.getClassName());
                RequestOptions requestOptions = new RequestOptions();
                // A transparent placeholder and error image keep the icon blank while it loads or
                // if the image URL fails.
                requestOptions.placeholder(R.drawable.bg_transparent)
                        .error(R.drawable.bg_transparent);
                GlideImageLoader.load(UserInfoActivity.this,
                        mUserLevel.getClassSmallImage(), mIvUserLevel, requestOptions);
            }
        } catch (Exception e) {
            // A database failure is only logged, and the level text and icon stay empty.
            Logger.e("database", e.getMessage());
        }

        if (LoginManager.isLoggedIn()) {
            mInfo = LoginManager.getCurrentUser();
            // Returning here also skips the sex, avatar and business-section setup below.
            if (mInfo == null) {
                return;
            }
            mUserName.setText(mInfo.getName());
            mUserPhone.setText(mInfo.getUserName());
            mUserId.setText(mInfo.getIdNumber());
            mTvBirthday.setText(mInfo.getBirthday());
            mSex = mInfo.getSex();


            // Cached figures show at once, and the presenter replaces them when the server answers
            // with both values.
            setMileageAndCount(mInfo.getCarCount(), mInfo.getCarMileage());
            mPresenter.fetchCarUsedInfo();
        }

        // Only "0" and "1" set the sex text. Any other value leaves the label as laid out.
        if (TextUtils.equals("0", mSex)) {
            mUserSex.setText(getResources().getString(R.string.user_sex_woman));
        } else if (TextUtils.equals("1", mSex)) {
            mUserSex.setText(getResources().getString(R.string.user_sex_man));
        }

        // Every value except "1" gets the female avatar, including "0", null and unknown codes.
        if ("1".equals(mSex)) {
            mUserPhoto.setImageResource(R.drawable.ico_user_head5);
        } else {
            mUserPhoto.setImageResource(R.drawable.ico_user_head_female);
        }

        // The business section appears only when business use is available. Otherwise the company,
        // department and duty labels stay hidden and unset.
        if (LoginManager.isBussUsable()){
            businessView.setVisibility(View.VISIBLE);
            mUserCompany.setText(mInfo.getCompanyName());
            mUserDepartment.setText(mInfo.getDepartmentName());
            mUserDuty.setText(mInfo.getPositionName());
        }
    }

    public void setMileageAndCount(String carCount, String mils) {
        // The resource string takes count then mileage as its two arguments. With "12" and "30.5"
        // both are substituted in that order, and Html.fromHtml renders any markup the string
        // contains.
        mTimesDistanceTV.setText(Html.fromHtml(String.format(getResources().getString(R.string.main_text_menu_sum_time_and_distance),
                carCount, mils)));
    }

    @Override
    protected void setListener() {
        mLlUserLevel.setOnClickListener(this);
        mUserInfoNameLL.setOnClickListener(this);
        mUserInfoBirthdayLL.setOnClickListener(this);
        mUserInfoSexLL.setOnClickListener(this);
        mUserInfoIdCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch except the level page eventually leads back to submitUserInfo, either
        // through onActivityResult or through a dialog listener.
        switch (v.getId()) {
            case R.id.user_info_ll_birthday:
                showTimePickerDialog();
                break;
            case R.id.user_info_ll_name:
                // Request code 4100 must match the name branch in onActivityResult.
                CommonEditActivity.start(this,
                        getResources().getString(R.string.user_info_sure),
                        getResources().getString(R.string.user_input_username),
                        getResources().getString(R.string.user_txt_limit_ten),
                        "" + mUserName.getText(),
                        4100);
                break;
            case R.id.user_info_ll_idcard:
                // Request code 4098 must match the ID number branch in onActivityResult.
                CommonEditActivity.start(this,
                        getResources().getString(R.string.user_info_sure),
                        getResources().getString(R.string.user_info_idcard),
                        getResources().getString(R.string.user_hint_id_no_notify),
                        "" + mUserId.getText(),
                        4098);
                break;
            case R.id.user_info_ll_level:
                if (mUserLevel == null) {
                    break;
                }
                // The web page receives three URLs carried by the cached level row.
                UserLevelWebViewActivity.start(this,
                        mUserLevel.customerClassUrl,
                        false,
                        mUserLevel.classDetailUrl,
                        mUserLevel.classRuleUrl);
                EventTracker.reportClick(this, "01-06-058");
                break;
            case R.id.user_info_ll_sex:
                // A null or empty mSex falls back to the default "1"; Integer.valueOf throws if mSex is not numeric.
                DialogUtil.PassengerDialog mdialog = showSexDialog(TextUtils.isEmpty(mSex) ? 1 : Integer.valueOf(mSex));
                mdialog.show();
                break;
        }
    }

    public void submitUserInfo() {
        // All three fields are read from the screen, so editing one field re-sends the others'
        // current values with it.
        String userNameString = mUserName.getText().toString().trim();
        String idCardString = mUserId.getText().toString().trim();
        String birthdayDate = mTvBirthday.getText().toString().trim();
        //证件号为空或者不为空且与原来一致，直接提交修改数据;证件号不为空切与原来不一致时再判断格式
        IdCardValidator validator = new IdCardValidator();
        // Three cases. An empty ID is submitted as is. An ID equal to the stored one is submitted
        // without checks. A changed ID must be 15 or 18 characters and pass
        // IdCardValidator.isValid. For example, a new 16-character ID only shows a toast, while a
        // new 18-character ID that passes the check is submitted.
        if (!"".equals(idCardString)) {
            if (mInfo.getIdNumber() != null && mInfo.getIdNumber().equals(idCardString)) {
                modifyUserInfo(userNameString, idCardString, birthdayDate);
            } else {
                if (idCardString.length() != 15 && idCardString.length() != 18) {
                    showToast(getString(R.string.user_input_right_id));
                } else if (IdCardValidator.isValid(idCardString)) {
                    modifyUserInfo(userNameString, idCardString, birthdayDate);
                } else {
                    showToast(getString(R.string.user_input_right_id));
                }
            }
        } else {
            modifyUserInfo(userNameString, idCardString, birthdayDate);
        }
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean handled) {
        // No data, for instance when the editor closes without returning an intent, means no
        // submit and a false result.
        if (data == null) return false;
        String resultText = data.getStringExtra("edit_text");
        // 4098 is the ID number edit and 4100 the name edit, both started in onClick.
        if (requestCode == 4098) {
            mUserId.setText(resultText);
        } else if (requestCode == 4100) {
            mUserName.setText(resultText);
        }
        // The save runs whenever data came back, using the fields just updated on screen.
        submitUserInfo();
        return super.onActivityResult(requestCode, resultCode, data, handled);
    }

    /**
     * 用于用户填写个人信息的接口。
     */
    private void modifyUserInfo(String userName, String idNumber, String birthday) {
        UserBean userBean = LoginManager.getCurrentUser();
        if (userBean == null) {
            return;
        }

        // The limit counts UTF-16 units through String.length. A two-character name such as "张三"
        // has length 2 and passes, while 11 characters fail.
        if (userName.length() == 0) {
            showToast(getString(R.string.user_input_username));
        } else if (userName.length() > 10) {
            showToast(getString(R.string.user_txt_limit_ten));
        } else {
            String userNameUTF;
            try {
                // The name is URL-encoded as UTF-8 before it is posted, so "张三" is sent as
                // "%E5%BC%A0%E4%B8%89". The other fields go unencoded.
                userNameUTF = URLEncoder.encode(userName, "UTF-8");
                PaxOk.post(ApiUrls.saveUserInfoUrl())
                        .params("token", userBean.getToken())
                        .params("username", userNameUTF)
                        .params("gender", mSex)
                        .params("idNumber", idNumber)
                        .params("birthday", birthday)
                        .execute(new JsonBeanCallback<ModifyIdNumBean>(this) {
                            @Override
                            public void onSuccess(ModifyIdNumBean data, Call call, Response response) {
                                handleModifyResult(data, call, response);
                            }

                            public void handleModifyResult(ModifyIdNumBean bean, Call call, Response response) {
                                // On success the stored user takes the name, ID and birthday
                                // echoed back by the server, not the local inputs, while sex comes
                                // from the local mSex.
                                if (bean.returnCode == 0) {
                                    showToast(getString(R.string.user_update_info_success));
                                    UserBean userBean = LoginManager.getCurrentUser();
                                    if (userBean != null) {
                                        userBean.setSex(mSex);
                                        userBean.setName(bean.userName);
                                        userBean.setIdNumber(bean.idNumber);
                                        userBean.setBirthday(bean.birthday);
                                        // Saving through the session store persists the update.
                                        // setResult then hands the success message to whichever
                                        // screen opened this one.
                                        LoginManager.getSessionStore().saveUser(userBean);
                                        setResult(RESULT_OK, new Intent().putExtra(MODIFY_NAME_RESULT, getString(R.string.user_update_success)));
                                    }
                                } else if (bean.returnCode == 181) {
                                    showToast(getString(R.string.user_input_id_again));
                                } else {
                                    showToast(ErrorMessages.getErrorMessage(bean.returnCode));
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // The base handler runs first, then a generic network-error toast
                                // is shown.
                                showToast(getString(R.string.network_connect_exception));
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported by Java, so in practice this branch is never reached.
                // If it were, no request would be sent.
                e.printStackTrace();
            }

        }
    }

    private void showTimePickerDialog() {
        String birthdayString = mTvBirthday.getText().toString().trim();
        if (!TextUtils.isEmpty(birthdayString)) {
            // The pattern comes from a resource and is the same one used to format picked dates,
            // so a value written by the picker parses back.
            DateFormat bf = new SimpleDateFormat(getString(R.string.user_info_data));
            try {
                mSelectedBirthday = bf.parse(birthdayString);
            } catch (ParseException e) {
                e.printStackTrace();
                // On a parse failure the picker opens with no preset date instead of a stale one.
                mSelectedBirthday = null;
            }
        }

        // The dialog is built once and reused. Its listener writes the picked date to the screen
        // and saves straight away.
        if (mBirthdayDatePickerDialog == null) {
            mBirthdayDatePickerDialog = getTimePickerDialog(new BirthdayDatePickerDialog.DateSelectedListener() {
                @Override
                public void onDateSelected(Date date) {
                    mSelectedBirthday = date;
                    // Locale.CHINA fixes how the date is formatted regardless of the device's
                    // locale.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getString(R.string.user_info_data), Locale.CHINA);
                    String dateString = simpleDateFormat.format(date);
                    mTvBirthday.setText(dateString);
                    submitUserInfo();
                }
            });
        }
        // The isShowing guard keeps a quick second tap from showing the same fragment twice.
        if (!mBirthdayDatePickerDialog.isShowing()) {
            mBirthdayDatePickerDialog.setSelectedDate(mSelectedBirthday);
            mBirthdayDatePickerDialog.show(getSupportFragmentManager(), "dataPicker");
        }
    }

    /**
     * Builds a non-cancelable bottom dialog with sex preselected. Only the layout's own cancel
     * action or a selection closes it.
     */
    private DialogUtil.PassengerDialog showSexDialog(int sex) {
        final DialogUtil.PassengerDialog mDialog = new DialogUtil.PassengerDialog(this, R.style.DialogCommonStyle, Gravity.CENTER);
        CustLinearLayout mCommLayout = new CustLinearLayout(this);
        mCommLayout.performClick(sex);
        mDialog.setContentView(mCommLayout);
        mDialog.setGravity(Gravity.BOTTOM);
        mCommLayout.setCustLinearLayoutListener(new CustLinearLayout.SexSelectListener() {
            @Override
            public void onSexSelected(String text, int selectId) {
                // Select id 1 means the male avatar and any other id the female one. The id is
                // stored as its string form, so 0 becomes "0".
                if (selectId == 1) {
                    mSex = "" + selectId;
                    mUserPhoto.setImageResource(R.drawable.ico_user_head5);
                } else {
                    mSex = "" + selectId;
                    mUserPhoto.setImageResource(R.drawable.ico_user_head_female);
                }
                mUserSex.setText(text);
                // The save runs before the dialog closes, using the new mSex.
                submitUserInfo();
                mDialog.dismiss();
            }
        });

        mCommLayout.setCustLinearLayoutCancleListener(new CustLinearLayout.CancelListener() {
            @Override
            public void onCancel() {
                mDialog.dismiss();
            }
        });
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    /**
     * A static factory that touches no activity state. It only wires the listener into a new
     * picker.
     */
    public static BirthdayDatePickerDialog getTimePickerDialog(BirthdayDatePickerDialog.DateSelectedListener onDateSetListener) {
        BirthdayDatePickerDialog datePicker = new BirthdayDatePickerDialog();
        datePicker.setOnSelectedListener(onDateSetListener);
        return datePicker;
    }
}
