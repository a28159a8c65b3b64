/*
 * Builds a query-condition screen whose visible rows depend on the current query kind, gathers the
 * entered values into a QueryParam and opens QueryTableActivity with it. The kind arrives as the
 * "query_kind" extra read in getNameResId, and it changes when a menu button is clicked or when
 * QueryTableActivity returns a different kind; each change resets the title, reruns
 * initQueryInterface and reloads the spinners. After the layout is applied, initView binds the
 * widgets and initQueryInterface sets their visibility; render starts InitialDataTask, which
 * caches missing region, room and rack lists in the shared AppDataCenter and then gives adapters
 * to spinners that have none. A quick-query dialog picks one of ITEMS and starts the scanner, and
 * the scan result becomes a device query.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.customSpinner;

import com.google.zxing.client.android.CaptureActivity;
import com.pelretor.SHTCMobile.Constants;
import com.pelretor.SHTCMobile.Constants.QueryTypeKind;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.app.AppDataCenter;
import com.pelretor.SHTCMobile.data.QueryParam;
import com.pelretor.SHTCMobile.data.SHTC_BaseData;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.pelretor.SHTCMobile.cyrarex.AppTaskBase;
import com.pelretor.SHTCMobile.cyrarex.TaskProgressViewerByMask;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityResultHandlerListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IActivityRenderingExtension;
import cyrarex.android.activities.extenders.IRenderTypeInfo;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.StateEventArgs;

// 查询条件activity
public class QueryConditionActivity extends NormalActivityBase<AppPatternLayoutInfo> implements View.OnClickListener
{
    /**
     * Current query kind: it picks the title by ordinal, decides row visibility in
     * initQueryInterface and decides which fields queryActionClicked reads. It is first assigned
     * in getNameResId, so code that reads it needs that call to have run first.
     */
    private Constants.QueryTypeKind m_emQueryType;
    
    /**
     * Row containers that initQueryInterface shows or hides for each query kind.
     */
    private LinearLayout m_llRankName;
    private LinearLayout m_llCommon;
    private LinearLayout m_llSelect;
    private LinearLayout m_llResource;
    private LinearLayout m_llWarning;
    private LinearLayout m_llRank;
    private Button m_btnQuickQuery;
    private LinearLayout m_llLevel;
    
    /**
     * Spinners filled by InitialDataTask.onExecuteOk; each one gets an adapter only while it has
     * none, so a later reload keeps existing lists and selections.
     */
    private customSpinner m_spinnerRegion;
    private customSpinner m_spinnerPlace;
    private customSpinner m_spinnerRankmount;
    private customSpinner m_spinnerActualRankmount;
    private customSpinner m_spinnerSelectQuery;
    private customSpinner m_spinnerResourceType;
    private customSpinner m_spinnerLevelQuery;
    /**
     * The two date fields are prefilled in initView as yyyy-MM-dd, the fixed layout that
     * datePickerClicked slices by offset and compareDate parses.
     */
    private EditText m_etRankmountName;
    private EditText m_etContent;
    private EditText m_etStartTime;
    private EditText m_etEndTime;
    private Button m_btnQuery;
    /**
     * When unchecked, the date range is neither checked nor sent for any kind.
     */
    private CheckBox m_cbIsDatePicked;
    private LinearLayout m_llQueryU;
    
    /**
     * Read from this activity's own intent; launchMe does not put this extra, so getStringExtra
     * returns null for intents built there.
     */
    private static final String INTENT_KEY_CARDID = "card_id";
    /**
     * Entries of the quick-query dialog; the scan handler compares mSelectItems with them by index
     * to choose which QueryParam field receives the scanned text.
     */
    private static final String[] ITEMS = { "所属机架", "实际机架", "服务器卡编号" };
    /**
     * Set when a dialog entry is chosen, before the scanner starts, and read later by the scan
     * result handler.
     */
    private String mSelectItems;
    /**
     * Text taken from the scanner's "result" extra.
     */
    private String mScanResult;
    
    /**
     * Starts this screen for a result; a null requestCode falls back to
     * REQUEST_CODE_LAUNCH_QUERY_CONDITION. The kind travels as the serializable "query_kind" extra
     * that getNameResId reads back.
     */
    public static void launchMe(Activity fromActivity, Integer requestCode,
            QueryTypeKind emQueryKind)
    {
        ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
        Intent intent = new Intent(fromActivity, QueryConditionActivity.class);
        intent.putExtra("query_kind", emQueryKind);
        fromActivity.startActivityForResult(intent, requestCode == null ? Constants.Application.REQUEST_CODE_LAUNCH_QUERY_CONDITION
                : requestCode);
    }
    
    // 页面框架信息，没有右表区
    @Override
    public AppPatternLayoutInfo createPatternLayoutInfo()
    {
        // Returning null from createRightNavigation leaves the frame without a right-side area.
        return new AppPatternLayoutInfo()
        {
            @Override
            public View createRightNavigation(FrameLayout flRootRightNavigation)
            {
                return null;
            }
        };
    }
    
    @Override
    public Integer getLayoutResId()
    {
        return R.layout.activity_query_condition;
    }
    
    @Override
    public Integer getNameResId()
    {
        // Besides returning the title, this assigns m_emQueryType. The title is indexed by
        // ordinal, so NAVBAR_TITLE_RESID needs one entry per kind in enum order, and the intent
        // must carry the extra or ordinal() is called on null.
        m_emQueryType = (QueryTypeKind) getIntent().getSerializableExtra(
                "query_kind");
        return Constants.NAVBAR_TITLE_RESID[m_emQueryType.ordinal()];
    }
    
    /**
     * Listeners are registered in the constructor so they are in place before the lifecycle events
     * they react to.
     */
    public QueryConditionActivity()
    {
        // 注册界面创建完成后执行(运作)的代码
        forPostApplyLayout().add(this, new ActivityBundleEventListenerBase()
        {
            @Override
            public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args)
            {
                // initView must come first because initQueryInterface dereferences the fields it
                // binds.
                initView();
                initQueryInterface();
            }
        });
        
        // 注册resultHander
        registerResultHandler(this, new ActivityResultHandlerListenerBase(
                Constants.Application.REQUEST_CODE_LAUNCH_QUERY_TABLE, Activity.RESULT_OK)
        {
            @Override
            protected void handleActivityResult(IActivityExtender activity, int requestCode,
                    int resultCode, Intent data)
            {
                // 从queryTable调过来的，同样是告诉你切换界面
                QueryTypeKind emQueryType = (QueryTypeKind) data
                        .getSerializableExtra("query_kind");
                // Acting only on a different kind avoids redundant view updates and a needless
                // data reload when the table returns the same kind.
                if (emQueryType != m_emQueryType)
                {
                    m_emQueryType = emQueryType;
                    getPatternLayoutInfo().setTitle(
                            Constants.NAVBAR_TITLE_RESID[m_emQueryType.ordinal()]);
                    // 更新界面
                    initQueryInterface();
                    // Reruns InitialDataTask; lists already cached in AppDataCenter are not
                    // fetched again, and spinners that already hold adapters are skipped.
                    loadSpinnerData();
                }
            }
        });
        
        // 获取resultHandler
        registerResultHandler(this, new ActivityResultHandlerListenerBase(null, Activity.RESULT_OK)
        {
            @Override
            protected void handleActivityResult(IActivityExtender activity, int requestCode,
                    int resultCode, Intent data)
            {
                // 处理扫描结果
                mScanResult = data.getExtras().getString("result");
                
                // The scan always builds a device query, whatever kind the screen currently shows.
                QueryParam queryParam = new QueryParam();
                queryParam.setQueryType(Constants.QueryTypeKind.Query_Device);
                // 设置查询条件
                if (ITEMS[0].equals(mSelectItems))
                {
                    // First dialog entry: the scanned text is sent as the rack value.
                    queryParam.setRankmount(mScanResult);
                }
                else if (ITEMS[1].equals(mSelectItems))
                {
                    // Second dialog entry: the scanned text is sent as the actual-rack value.
                    queryParam.setActualRankmount(mScanResult);
                }
                else if (ITEMS[2].equals(mSelectItems))
                {
                    // Third dialog entry: the select type is this fixed string and the scanned
                    // text is the content. If mSelectItems matches no entry, only the query type
                    // is set.
                    queryParam.setSelectQueryType("服务器卡编号");
                    queryParam.setContent(mScanResult);
                }
                
                // 跳转到QueryTable
                QueryTableActivity.launchMe(QueryConditionActivity.this, null, queryParam);
            }
        });
    }
    
    /**
     * Each render starts a spinner load; the task itself skips anything already cached or bound.
     */
    @Override
    protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isCalledOnCreate,
            IRenderTypeInfo renderTypeInfo)
    {
        // 设置下拉列表值
        loadSpinnerData();
        return null;
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Every branch dispatches on the id of the clicked view; ids not listed are ignored.
        switch (id)
        {
        // 点击时间填充
            case R.id.et_query_condition_start_time:
            case R.id.et_query_condition_end_time:
                datePickerClicked(v);
                break;
            
            // 按钮动作监听
            case R.id.button_query_u:
                // The three U buttons pass 0, 1 and 2 as the U type, the same field that the
                // resource spinner fills with its position.
                queryU(0);
                break;
            case R.id.button_query_u_status:
                queryU(1);
                break;
            case R.id.button_query_w:
                queryU(2);
                break;
            
            case R.id.button_quick_query_action:
                showSelectDialog();
                break;
            case R.id.button_query_action:
                queryActionClicked();
                break;
            
            // 切换查询
            case R.id.button_query_device: // 设备信息查询
            case R.id.button_query_warning: // 告警信息查询
            case R.id.button_query_cabinet: // 机架信息查询
            case R.id.button_query_resource: // 负载信息查询
                queryMenuClicked(v);
                break;
            
            default:
                break;
        }
    }
    
    private void showSelectDialog()
    {
        // The dialog's which index maps directly into ITEMS, so the list order and the handler's
        // index checks must match.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(ITEMS, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mSelectItems = ITEMS[which];
                // 跳转到二维码扫描界面
                Intent intent = new Intent(QueryConditionActivity.this, CaptureActivity.class);
                
                // The result comes back through the handler registered without a request code,
                // which reads mSelectItems set on the line above.
                startActivityForResult(intent, 1);
            }
        });
        builder.show();
    }
    
    /**
     * Needs the layout to be applied, because every field here comes from findViewById on it.
     */
    private void initView()
    {
        // 初始化界面
        m_llRankName = (LinearLayout) findViewById(R.id.ll_query_condition_rank_name);
        m_llCommon = (LinearLayout) findViewById(R.id.ll_query_condition_device);
        m_llSelect = (LinearLayout) findViewById(R.id.ll_query_condition_select);
        m_llResource = (LinearLayout) findViewById(R.id.ll_query_condition_resource_statistics);
        m_llWarning = (LinearLayout) findViewById(R.id.ll_query_condition_warning);
        m_llRank = (LinearLayout) findViewById(R.id.ll_query_condition_rank);
        m_btnQuickQuery = (Button) findViewById(R.id.button_quick_query_action);
        m_llLevel = (LinearLayout) findViewById(R.id.ll_query_condition_level);
        
        m_spinnerRegion = (customSpinner) findViewById(R.id.spinner_device_query_Region);
        m_spinnerPlace = (customSpinner) findViewById(R.id.spinner_machinery_room);
        m_spinnerRankmount = (customSpinner) findViewById(R.id.spinner_rank_mount);
        m_spinnerActualRankmount = (customSpinner) findViewById(R.id.spinner_actual_rank_mount);
        m_spinnerSelectQuery = (customSpinner) findViewById(R.id.spinner_select_query);
        m_spinnerResourceType = (customSpinner) findViewById(R.id.spinner_select_statistics);
        m_spinnerLevelQuery = (customSpinner) findViewById(R.id.spinner_level_query);
        
        m_etRankmountName = (EditText) findViewById(R.id.et_query_condition_rank_name);
        m_etContent = (EditText) findViewById(R.id.et_select_content);
        m_etStartTime = (EditText) findViewById(R.id.et_query_condition_start_time);
        m_etEndTime = (EditText) findViewById(R.id.et_query_condition_end_time);
        
        m_btnQuery = (Button) findViewById(R.id.button_query_action);
        m_llQueryU = (LinearLayout) findViewById(R.id.ll_query_u);
        // 默认填充当前时间
        m_etStartTime.setText(new SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date()));
        // Both dates default to today, so the default range is a single day, which compareDate
        // accepts because equal dates pass.
        m_etEndTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        // Lets queryActionClicked check whether the date range should be validated and sent.
        m_cbIsDatePicked = (CheckBox) findViewById(R.id.cb_query_condition_select_time);
    }
    
    // 配置查询界面，根据不同的查询类型显示不同的view
    private void initQueryInterface()
    {
        // Visibility per kind. For Query_Resource, the rack and common rows and the U row show,
        // while the query button, select row, quick button, warning and level rows hide; for
        // Query_Record, the warning and level rows and the query button show and the common and
        // rack rows hide.
        m_llRankName.setVisibility(m_emQueryType == QueryTypeKind.Query_Cabinet ? View.VISIBLE
                : View.GONE);
        m_llRank.setVisibility((m_emQueryType != QueryTypeKind.Query_Cabinet
                && m_emQueryType != QueryTypeKind.Query_Record && m_emQueryType != QueryTypeKind.Query_History) ? View.VISIBLE
                : View.GONE);
        m_llSelect.setVisibility(m_emQueryType == QueryTypeKind.Query_Device ? View.VISIBLE
                : View.GONE);
        
        m_btnQuickQuery.setVisibility(m_emQueryType == QueryTypeKind.Query_Device ? View.VISIBLE
                : View.GONE);
        m_llQueryU.setVisibility(m_emQueryType == QueryTypeKind.Query_Resource ? View.VISIBLE
                : View.GONE);
        m_btnQuery.setVisibility(m_emQueryType == QueryTypeKind.Query_Resource ? View.GONE
                : View.VISIBLE);
        m_llWarning.setVisibility((m_emQueryType == QueryTypeKind.Query_Warning
                || m_emQueryType == QueryTypeKind.Query_Record || m_emQueryType == QueryTypeKind.Query_History) ? View.VISIBLE
                : View.GONE);
        m_llCommon.setVisibility((m_emQueryType != QueryTypeKind.Query_Record && m_emQueryType != QueryTypeKind.Query_History) ? View.VISIBLE
                : View.GONE);
        
        m_llLevel.setVisibility(m_emQueryType == QueryTypeKind.Query_Record ? View.VISIBLE
                : View.GONE);
    }
    
    private void loadSpinnerData()
    {
        // A new task instance is created on every load request.
        new InitialDataTask().execute();
    }
    
    private void queryMenuClicked(View v)
    {
        // 切换查询界面
        QueryTypeKind type = Constants.QueryTypeKind.Query_Cabinet;
        // Query_Cabinet is the fallback, but onClick only calls this method for the four ids
        // handled below.
        int id = v.getId();
        switch (id)
        {
            case R.id.button_query_device:
                type = Constants.QueryTypeKind.Query_Device;
                break;
            
            case R.id.button_query_warning:
                type = Constants.QueryTypeKind.Query_Warning;
                break;
            
            case R.id.button_query_cabinet:
                type = Constants.QueryTypeKind.Query_Cabinet;
                break;
            
            case R.id.button_query_resource:
                type = Constants.QueryTypeKind.Query_Resource;
                break;
            
            default:
                break;
        }
        
        // 切换界面
        if (m_emQueryType != type)
        {
            m_emQueryType = type;
            getPatternLayoutInfo().setTitle(Constants.NAVBAR_TITLE_RESID[m_emQueryType.ordinal()]);
            // 更新界面
            initQueryInterface();
            loadSpinnerData();
        }
        // The query menu is hidden on every click, even when the kind does not change.
        getPatternLayoutInfo().showOrHideQueryMenu(false);
    }
    
    // 取得时间控件设置的时间
    private void datePickerClicked(View view)
    {
        // The text must be in yyyy-MM-dd form: characters 0-4 are the year, 5-7 the month and 8-10
        // the day. Other text makes substring or valueOf throw.
        String dateValue = ((EditText) view).getText().toString();
        int year = Integer.valueOf(dateValue.substring(0, 4));
        // DatePickerDialog uses months starting at 0, so a field month of "03" is passed as 2.
        int month = Integer.valueOf(dateValue.substring(5, 7)) - 1;
        int day = Integer.valueOf(dateValue.substring(8, 10));
        DatePickerDialog dp = new DatePickerDialog(this,
                DatePickerDialog.THEME_HOLO_LIGHT,
                new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y,
                            int month, int day)
                    {
                        // The month is turned back to 1-based and both parts are zero-padded so
                        // the text keeps the fixed offsets parsed above: month 8 becomes "09" and
                        // day 7 becomes "07".
                        String sMonth = String.valueOf(month + 1);
                        String sDay = String.valueOf(day);
                        if (month + 1 < 10)
                        {
                            sMonth = "0" + sMonth;
                        }
                        if (day < 10)
                        {
                            sDay = "0" + day;
                        }
                        ((EditText) view).setText(new StringBuilder(String.valueOf(y))
                                .append("-").append(sMonth).append("-").append(sDay).toString());
                    }
                }, year, month, day);
        dp.show();
    }
    
    /** The chosen text, or "" while the list has not come from the server. */
    static String selectedText(Spinner spinner)
    {
        // Used for the region and room spinners, whose lists may still be unset when their fetch
        // returned null.
        return spinner.getSelectedItem() == null ? "" : spinner.getSelectedItem().toString();
    }

    // 查询响应
    private void queryActionClicked()
    {
        // Three branches build the parameters: cabinet uses rack name, site and room; record uses
        // card id, level and dates; every other kind uses site, room, both racks and kind-specific
        // fields.
        QueryParam queryParam = new QueryParam();
        queryParam.setQueryType(m_emQueryType);
        if (m_emQueryType == QueryTypeKind.Query_Cabinet)
        {
            queryParam.setRackName(m_etRankmountName.getText().toString());
            queryParam.setSite(selectedText(m_spinnerRegion));
            queryParam.setMachineryRoom(selectedText(m_spinnerPlace));
        }
        else if (m_emQueryType != QueryTypeKind.Query_Record)
        {
            queryParam.setSite(selectedText(m_spinnerRegion));
            queryParam.setMachineryRoom(selectedText(m_spinnerPlace));
            // Both rack spinners are read directly with getSelectedItem, so they need adapters
            // with a selected item at this point.
            queryParam.setRankmount(m_spinnerRankmount.getSelectedItem().toString());
            queryParam.setActualRankmount(m_spinnerActualRankmount.getSelectedItem().toString());
            
            switch (m_emQueryType)
            {
                case Query_Device:
                case Query_History:
                    // Device and history queries take the card id from this activity's launching
                    // intent.
                    queryParam.setCardId(getIntent().getStringExtra(INTENT_KEY_CARDID));
                    // Only the device kind shows the select row, so only it sends the chosen
                    // column and the typed text.
                    if (m_emQueryType == QueryTypeKind.Query_Device)
                    {
                        queryParam.setSelectQueryType(m_spinnerSelectQuery.getSelectedItem().toString());
                        queryParam.setContent(m_etContent.getText().toString());
                    }
                    // On an invalid range a toast is shown and the method returns without
                    // launching the table; when the box is unchecked no dates are sent.
                    if (m_cbIsDatePicked.isChecked())
                    {
                        boolean isTimeCorrect = compareDate(m_etStartTime.getText()
                                .toString(), m_etEndTime.getText().toString());
                        if (!isTimeCorrect)
                        {
                            Toast.makeText(this, "终止时间必须大于等于起始时间",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        queryParam.setStrDateFrom(m_etStartTime.getText().toString());
                        queryParam.setStrDateTo(m_etEndTime.getText().toString());
                    }
                    break;
                case Query_Warning:
                    if (m_cbIsDatePicked.isChecked())
                    {
                        boolean isTimeCorrect = compareDate(m_etStartTime.getText()
                                .toString(), m_etEndTime.getText().toString());
                        if (!isTimeCorrect)
                        {
                            Toast.makeText(this, "终止时间必须大于等于起始时间",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        queryParam.setStrDateFrom(m_etStartTime.getText().toString());
                        queryParam.setStrDateTo(m_etEndTime.getText().toString());
                    }
                    break;
                case Query_Resource:
                    // The list position, not the item text, is sent as the U type.
                    int type = m_spinnerResourceType.getSelectedItemPosition();
                    queryParam.setIntUType(type);
                    break;
                
                default:
                    break;
            }
        }
        else
        {
            // The record branch sends no site, room or rack values, only card id, level and the
            // optional date range.
            queryParam.setCardId(getIntent().getStringExtra(INTENT_KEY_CARDID));
            queryParam.setLevel(m_spinnerLevelQuery.getSelectedItem().toString());
            if (m_cbIsDatePicked.isChecked())
            {
                boolean isTimeCorrect = compareDate(m_etStartTime.getText().toString(),
                        m_etEndTime.getText().toString());
                if (!isTimeCorrect)
                {
                    Toast.makeText(this, "终止时间必须大于等于起始时间", Toast.LENGTH_LONG).show();
                    return;
                }
                queryParam.setStrDateFrom(m_etStartTime.getText().toString());
                queryParam.setStrDateTo(m_etEndTime.getText().toString());
            }
        }
        QueryTableActivity.launchMe(this, null, queryParam);
    }
    
    /**
     * 日期比较，如果DATE1<=DATE2 返回true 否则返回false
     * 
     * @param DATE1
     * @param DATE2
     * @return
     */
    public static boolean compareDate(String DATE1, String DATE2)
    {
        // Result starts false and stays false when either string fails to parse, so bad text is
        // treated like an inverted range. Equal dates return true.
        boolean isTimeCorrect = false;
        // Parsing uses the same yyyy-MM-dd pattern that initView and datePickerClicked write.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            // Compares epoch milliseconds; both parsed values have no time part, so only the
            // calendar day matters.
            if (dt1.getTime() <= dt2.getTime() && dt1.getTime() <= dt2.getTime())
            {
                isTimeCorrect = true;
            }
        }
        catch (Exception exception)
        {
            // Handle unknow exception
        }
        return isTimeCorrect;
    }
    
    // U位查询
    private void queryU(int type)
    {
        // A U query is always of the resource kind and carries only the U type, with no site, room
        // or rack filters.
        QueryParam queryParam = new QueryParam();
        // 设置查询条件
        queryParam.setQueryType(Constants.QueryTypeKind.Query_Resource);
        queryParam.setIntUType(type);
        
        // 跳转到QueryTable
        QueryTableActivity.launchMe(this, null, queryParam);
    }
    
    /**
     * Loads the lookup lists into the application-wide AppDataCenter with a loading mask shown,
     * then binds them to spinners in onExecuteOk.
     */
    private class InitialDataTask extends AppTaskBase<Void, Void>
    {
        
        protected InitialDataTask()
        {
            super(QueryConditionActivity.this, new TaskProgressViewerByMask(
                    R.string.text_common_loading));
        }
        
        @Override
        protected Void doExecute() throws Exception
        {
            // The data center is shared across the app, so lists fetched here are reused by later
            // loads and by other screens that read it.
            AppDataCenter dataCenter = AppApplication.getAppInstance().getCenters().getDataCenter();
            // Each list is fetched only while the cached value is null; a fetch that returns null
            // leaves it null, so the next load tries again.
            if (dataCenter.getRegion() == null)
            {
                // 从server加载设备信息数据
                dataCenter.setRegion(getRegionDataFromServer());
            }
            if (dataCenter.getMachineryRoom() == null)
            {
                // 从server加载设备信息数据
                dataCenter.setMachineryRoom(getMachineryRoomDataFromServer());
            }
            if (dataCenter.getRackmount() == null)
            {
                // 从server加载设备信息数据
                dataCenter.setRackmount(getRankmountNameDataFromServer());
            }
            return null;
        }
        
        @Override
        protected void onExecuteOk(Void result)
        {
            // 填充装备信息区并显示
            AppDataCenter dataCenter = AppApplication.getAppInstance().getCenters().getDataCenter();
            // Spinners that already have adapters are left alone, so reloads after a kind switch
            // keep the user's selections.
            if (m_spinnerRegion.getAdapter() == null)
            {
                setSpinnerAdapter(dataCenter.getRegion(), m_spinnerRegion);
            }
            if (m_spinnerPlace.getAdapter() == null)
            {
                setSpinnerAdapter(dataCenter.getMachineryRoom(), m_spinnerPlace);
            }
            if (m_spinnerRankmount.getAdapter() == null)
            {
                setSpinnerAdapter(dataCenter.getRackmount(), m_spinnerRankmount);
            }
            if (m_spinnerActualRankmount.getAdapter() == null)
            {
                // The same cached rack list backs both rack spinners, each through its own
                // adapter.
                setSpinnerAdapter(dataCenter.getRackmount(), m_spinnerActualRankmount);
            }
            if (m_spinnerSelectQuery.getAdapter() == null)
            {
                // The select, level and resource spinners use fixed resource arrays and need no
                // server data.
                setSpinnerAdapter(R.array.Query_Select_Kind, m_spinnerSelectQuery);
            }
            if (m_spinnerLevelQuery.getAdapter() == null)
            {
                setSpinnerAdapter(R.array.Query_level_Kind, m_spinnerLevelQuery);
            }
            if (m_spinnerResourceType.getAdapter() == null)
            {
                setSpinnerAdapter(R.array.Resource_statistics_Kind, m_spinnerResourceType);
            }
        }
        
        private List<String> getRegionDataFromServer()
        {
            // 从server加载设备信息数据
            List<String> lstValue = SHTCWebService.SelProvice(1, "");
            // A null list from the service is returned as is; otherwise an empty string is put
            // first, so a fresh spinner starts on a blank entry.
            if (lstValue != null)
            {
                lstValue.add(0, "");
            }
            return lstValue;
        }
        
        private List<String> getMachineryRoomDataFromServer()
        {
            // 从server加载设备信息数据
            List<String> lstValue = SHTCWebService.SelProvice(2, "");
            if (lstValue != null)
            {
                lstValue.add(0, "");
            }
            return lstValue;
        }
        
        private List<String> getRankmountNameDataFromServer()
        {
            // This list is never null and always starts with the empty entry; when the service
            // returns null, the empty entry is the only item.
            List<String> lstValue = new ArrayList<String>();
            lstValue.add(0, "");
            // 从server加载设备信息数据
            List<SHTC_BaseData> lstData = SHTCWebService.selCabname("", "");
            if (lstData != null)
            {
                for (SHTC_BaseData data : lstData)
                {
                    // Each record contributes the value of one named field as a rack name.
                    lstValue.add(data.getFieldValue("机架名称"));
                }
                return lstValue;
            }
            return lstValue;
        }
        
        private void setSpinnerAdapter(List<String> lstValue, Spinner spinner)
        {
            // A null list leaves the spinner without an adapter, so onExecuteOk tries to bind it
            // again on the next load.
            if (lstValue != null)
            {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        QueryConditionActivity.this, R.layout.spinner_multiline_item, lstValue);
                spinner.setAdapter(adapter);
            }
        }
        
        private void setSpinnerAdapter(int textArrayResId, Spinner spinner)
        {
            // createFromResource builds the adapter straight from the string-array resource, using
            // the same item layout as the server-backed lists.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter
                    .createFromResource(QueryConditionActivity.this, textArrayResId,
                            R.layout.spinner_multiline_item);
            spinner.setAdapter(adapter);
        }
    }
    
}
