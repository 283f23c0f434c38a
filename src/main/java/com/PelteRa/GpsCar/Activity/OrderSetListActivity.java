/*
 * Lists the commands a device supports and sends one chosen command, with its value, either to the
 * server or, for the 8001–8008 group, as an SMS to the device's SIM number. onCreate starts a
 * background load of the command list for the DeviceID stored in the "globalvariable" preferences,
 * and every onResume reloads the device details so the SIM number stays current. Tapping a list
 * item opens AlertDialog, which shows one section of a shared layout, fills it from the item's
 * stored cmdvalue, and on confirm checks the input and starts a new send task. A successful server
 * send writes the value back into the matching list entry, so the next dialog for that command
 * opens with it. All tasks share one spinner dialog: it is shown when work starts and dismissed by
 * whichever task finishes.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.PelteRa.GpsCar.Adapter.OrderSetListAdapter;
import com.PelteRa.GpsCar.Logic.GetCommandSetByDeviceIDDAL;
import com.PelteRa.GpsCar.Logic.GetDeviceDetailDAL;
import com.PelteRa.GpsCar.Logic.GetResponseDAL;
import com.PelteRa.GpsCar.Logic.SendCommandToDevicesDAL;
import com.PelteRa.GpsCar.Model.DeviceInfoModel;
import com.PelteRa.GpsCar.Model.OrderSetModel;
import com.PelteRa.GpsCar.Util.CheckSwitchButton;
import com.PelteRa.GpsCar.Util.Constant;
import com.PelteRa.GpsCar.Util.ToolClass;
import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/****************************************************************************************************
 * 对设备操作，下达命令操作
 ****************************************************************************************************/
public class OrderSetListActivity extends Activity {
	/**
	 * Set to this activity in onCreate before getView runs. The progress dialog, title, toasts and
	 * the inner tasks all take resources and dialogs from it, so nothing that uses it may run
	 * before that assignment.
	 */
	private Context context;
	/**
	 * Only read here. It supplies DeviceID, DeviceModel, UserID and UserName for the server calls,
	 * and DeviceID for the device-detail screen. A missing key falls back to the default each call
	 * passes: -1, an empty string, or 0 for the detail screen intent.
	 */
	private SharedPreferences globalVariablesp;// 存储全局变量
	/**
	 * Used only for its GetLanguage result, which is passed with the DeviceID when the command
	 * list is requested.
	 */
	private ToolClass toolClass;

	/**
	 * One spinner shared by every task. onCreate, onResume and each confirmed server send show it.
	 * The command-list, device-detail, send and response tasks dismiss it when they finish, so the
	 * first task to end hides it even if another is still running.
	 */
	private ProgressDialog progressDialog;

	private TextView TitleText;// 标题
	private ImageView BackBtn;

	private ListView listView;// 显示下达命令列表
	/**
	 * Starts as the empty list made in onCreate and is replaced as a whole by the list the
	 * command-set task returns. The click handler and the send task both read this field, and the
	 * adapter is built from the same object, so list positions and entries line up.
	 */
	private ArrayList<OrderSetModel> orderSetModelList;// 存储下达命令列表Items
	private OrderSetListAdapter orderSetListAdapter;

	/**
	 * Replaced by a new instance for every send, because an AsyncTask instance can be executed
	 * only once. The field keeps the latest instance so the spinner's cancel listener can cancel
	 * the send that is running.
	 */
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;// 异步下达命令
	private SendCommandToDevicesDAL sendCommandToDevicesDAL;// 下达命令
	/**
	 * Created in onCreate and cancelled from the spinner's cancel listener. When executed, its
	 * background work polls for a reply for the Integer id it is given.
	 */
	private AsyncGetResponse asyncGetResponse;// 等待下达命令返回
	private GetResponseDAL getResponseDAL;

	/**
	 * Started once from onCreate. Its result decides what the list view shows for the rest of the
	 * activity's life.
	 */
	private AsyncGetCommandSetByDeviceID asyncGetCommandSetByDeviceID;// 异步获取命令参数
	private GetCommandSetByDeviceIDDAL getCommandSetByDeviceIDDAL;

	/**
	 * Upload interval for command 0040 in seconds, as a string. It stays "-1" until a button in
	 * that group is checked after the dialog opens, and confirm refuses to send while it is "-1".
	 */
	private String RadioGroupType = "-1";// 存储RadioGroup选择的类型
	/**
	 * This field and the selection fields after it are reset to "-1" each time a dialog opens and
	 * are set only by that dialog's radio-group listener. The confirm handler reads "-1" as
	 * "nothing chosen", keeps the dialog open and asks for a choice instead of sending.
	 */
	private String OrderSet_0042_WorkType = "-1";// 工作模式
	private String OrderSet_0043_ModeType = "-1";// 震动定位模式
	/**
	 * Starts at "1", not "-1", and is reset to "1" for each dialog, so command 0043 always has a
	 * switch part. Only the value "0" makes a mode choice required on confirm.
	 */
	private String Vibrationalarmswitch = "1";// 震动报警开关(0：开，1：关)
	private String OrderSet_0044_RatingType = "-1";// 速度等级
	private String OrderSet_0046_MessageWarm = "-1";// 短信警告开关-1:警告、0:不警告
	private String OrderSet_0049_CutOil = "-1";// 油路控制
	private String OrderSet_0062_VibrationAlarm = "-1";// 震动报警器-1:开启、0:关闭
	private String OrderSet_0063_PowerFailureAlarm = "-1";// 欠压报警-1:开启、0:关闭
	/**
	 * Index "1" to "4" chosen in the 8001 section. The SMS is built only for those four values, so
	 * confirming while it is "-1" sends nothing and just closes the dialog.
	 */
	private String OrderSet_8001_switchType = "-1";
	/**
	 * For 8005 and 8006, "0" or "1" picks one of two fixed SMS texts. While the value is "-1",
	 * confirm sends nothing.
	 */
	private String OrderSet_8005_switchType = "-1";
	private String OrderSet_8006_switchType = "-1";
	private String OrderSet_1010 = "-1";// 毫米波设置-0:毫米波关、1:毫米波开
	private String OrderSet_1031 = "-1";// 设防间隔设置
	private String OrderSet_1032 = "-1";// 碰撞灵敏度
	private String OrderSet_1050 = "-1";// 一毫米雷达-0：关闭 1:开启
	private String OrderSet_1060 = "-1";// 夜反模块信号强度
	private String OrderSet_1020 = "-1";//透传功能
	/**
	 * Value for command 2012 in the form "1,HHmm", for example 7:05 becomes "1,0705". Unlike the
	 * other selection fields it is not reset when a dialog opens, and the 2012 confirm branch
	 * rebuilds it from the time picker before sending.
	 */
	private String OrderSet_2012 = "-1";//ACC定时上传数据

	/**
	 * Written by the send task's doInBackground from its two parameters and read in its
	 * onPostExecute to find which list entries to update. They hold the id and value of the send
	 * that most recently began its background work.
	 */
	private String CommandID, CommandValue;

	/**
	 * Starts as an empty model and is replaced only when the device-detail request returns state
	 * Constant.State_0. Its deviceSIM is where the SMS commands go and is checked before their
	 * dialogs open.
	 */
	private DeviceInfoModel deviceInfoModel;// 存储设备详细信息
	private GetDeviceDetailDAL getDeviceDetailDAL;
	/**
	 * A new instance is made on every onResume, because each AsyncTask runs only once.
	 */
	private AsyncTaskGetDeviceDetail asyncTaskGetDeviceDetail;// 异步获取设备详细信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the platform throws. The
		// screen builds its own title bar from the layout's title views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_set_list_view);
		// Every preference read in this activity goes through this private store, and it is opened
		// before any task can read from it.
		globalVariablesp = getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		// context is assigned before getView, because getView builds the spinner and sets the
		// title text from it.
		context = this;
		toolClass = new ToolClass();
		// These first instances give the spinner's cancel listener non-null tasks to cancel even
		// before any command has been sent. Each confirmed send replaces the send task with a new
		// instance.
		asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
		sendCommandToDevicesDAL = new SendCommandToDevicesDAL();
		asyncGetResponse = new AsyncGetResponse();
		getResponseDAL = new GetResponseDAL();
		asyncGetCommandSetByDeviceID = new AsyncGetCommandSetByDeviceID();
		getCommandSetByDeviceIDDAL = new GetCommandSetByDeviceIDDAL();
		orderSetModelList = new ArrayList<OrderSetModel>();
		asyncTaskGetDeviceDetail = new AsyncTaskGetDeviceDetail();
		getDeviceDetailDAL = new GetDeviceDetailDAL();
		// An empty model keeps the SIM check in the click handler from reading a null model if the
		// user taps before the device-detail task completes.
		deviceInfoModel = new DeviceInfoModel();
		// getView creates progressDialog, so it must run before the show call below and before any
		// task can reach onPostExecute and call dismiss.
		getView();// 绑定下达命令界面
		// Each call builds a new cached thread pool, so this task starts at once instead of
		// queueing behind other AsyncTasks on the default serial executor.
		asyncGetCommandSetByDeviceID.executeOnExecutor(Executors
				.newCachedThreadPool());// 异步获取命令参数
		// onPostExecute runs on the main thread only after onCreate returns, so the task's dismiss
		// cannot happen before this show.
		progressDialog.show();

		// Listens for the "SENT_SMS_ACTION" broadcast that sendSMS attaches to every outgoing
		// part. It is registered here and unregistered in onDestroy, which keeps the two calls
		// paired.
		registerReceiver(smsSentReceiver, new IntentFilter("SENT_SMS_ACTION"));
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate. Doing it before super.onDestroy keeps the
		// receiver from outliving the activity that owns it.
		unregisterReceiver(smsSentReceiver);
		super.onDestroy();
	}


	/**
	 * 功能：绑定下达命令界面，控制事件
	 */
	private void getView() {
		// 加载异步显示等待
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources().getString(
				R.string.App_Loading));
		// Cancelable, so the back key hides the spinner. The cancel listener also cancels the send
		// and response tasks and interrupts their threads, and AsyncTask then runs onCancelled
		// instead of onPostExecute, so no result toast appears. The command-list and device-detail
		// tasks are not cancelled by this.
		progressDialog.setCancelable(true);
		progressDialog
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				asyncSendCommandToDevices_Peltera.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});

		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.OrderSet_Title));

		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector);

		// The back arrow only finishes this activity. Tasks already running still reach
		// onPostExecute.
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderSetListActivity.this.finish();
			}
		});

		// 显示下达命令列表
		listView = (ListView) findViewById(R.id.OrdersetListView);
		// position indexes orderSetModelList directly. This works because the adapter was built
		// from that same list object when the command set loaded.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 下达命令
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Only these OrderIDs open a dialog; any other id goes to the toast at the end.
				// Some ids here, such as 0021, 0022, 0048 and 0050, match no input section in
				// AlertDialog, so their dialog has only a title and the two buttons.
				if (orderSetModelList.get(position).OrderID.equals("0001")// SOS号码
						|| orderSetModelList.get(position).OrderID.equals("0002")// 亲情号码
						|| orderSetModelList.get(position).OrderID.equals("0003")// 上传时间间隔
						|| orderSetModelList.get(position).OrderID.equals("0004")// 定位(ACC)下断油电
						|| orderSetModelList.get(position).OrderID.equals("0006")// 立即设防/撤防
						|| orderSetModelList.get(position).OrderID.equals("0021")// 清空百公里耗油量
						|| orderSetModelList.get(position).OrderID.equals("0022")// 恢复出厂设置
						|| orderSetModelList.get(position).OrderID.equals("0024")// 被监听电话
						|| orderSetModelList.get(position).OrderID.equals("0039")// 即时定位
						|| orderSetModelList.get(position).OrderID.equals("0040")// 上传时间间隔(ACC停)
						|| orderSetModelList.get(position).OrderID.equals("0041")// 通话模式
						|| orderSetModelList.get(position).OrderID.equals("0042")// 工作模式(GSM)
						|| orderSetModelList.get(position).OrderID.equals("0043")// 震动定位模式
						|| orderSetModelList.get(position).OrderID.equals("0044")// 速度等级
						|| orderSetModelList.get(position).OrderID.equals("0045")// 自动设防时间
						|| orderSetModelList.get(position).OrderID.equals("0046")// 短信警告开关
						|| orderSetModelList.get(position).OrderID.equals("0047")// 震动位移报警设置(GPRS)
						|| orderSetModelList.get(position).OrderID.equals("0048")
						|| orderSetModelList.get(position).OrderID.equals("0049")// 油路控制
						|| orderSetModelList.get(position).OrderID.equals("0050")
						|| orderSetModelList.get(position).OrderID.equals("0062")// 震动报警器
						|| orderSetModelList.get(position).OrderID.equals("0063")// 欠压报警设置
						
						// 增加的设置项目
						|| orderSetModelList.get(position).OrderID.equals("8001")// 亲情号码
						|| orderSetModelList.get(position).OrderID.equals("8002")
						|| orderSetModelList.get(position).OrderID.equals("8003")
						|| orderSetModelList.get(position).OrderID.equals("8004")
						|| orderSetModelList.get(position).OrderID.equals("8005")// GPRS
						|| orderSetModelList.get(position).OrderID.equals("8006")
						|| orderSetModelList.get(position).OrderID.equals("8007")// 设置密码与号码
						|| orderSetModelList.get(position).OrderID.equals("8008")// 修改密码
						|| orderSetModelList.get(position).OrderID.equals("1010")// 毫米波雷达
						|| orderSetModelList.get(position).OrderID.equals("1031")// 设防间隔设置
						|| orderSetModelList.get(position).OrderID.equals("1032")// 碰撞灵敏度
						|| orderSetModelList.get(position).OrderID.equals("1050")// 一毫米雷达
						|| orderSetModelList.get(position).OrderID.equals("1060")// 夜反模块信号强度
						|| orderSetModelList.get(position).OrderID.equals("2011")// 油量油箱基准油量
						|| orderSetModelList.get(position).OrderID.equals("2023")// sim号
						|| orderSetModelList.get(position).OrderID.equals("1020")//透传功能
						|| orderSetModelList.get(position).OrderID.equals("2012")//ACC 定时上传
						|| orderSetModelList.get(position).OrderID.equals("2030")
						) {// 集成的工控命令--速度等级及自动设防、撤防、即时定位 等
					// The 8001–8008 group is sent as SMS to the device's SIM and not through the
					// server, so the dialog opens only when a SIM number is known.
					if (orderSetModelList.get(position).OrderID.equals("8001")
							|| orderSetModelList.get(position).OrderID
							.equals("8002")
							|| orderSetModelList.get(position).OrderID
							.equals("8003")
							|| orderSetModelList.get(position).OrderID
							.equals("8004")
							|| orderSetModelList.get(position).OrderID
							.equals("8005")
							|| orderSetModelList.get(position).OrderID
							.equals("8006")
							|| orderSetModelList.get(position).OrderID
							.equals("8007")
							|| orderSetModelList.get(position).OrderID
							.equals("8008")) {// 短息命令需要判断sim卡
						// The test compares only with the empty string. When it fails, the user is
						// offered the device-detail screen, and onResume fetches the details again
						// when this activity comes back, so a SIM number entered there is used on
						// the next tap.
						if (!"".equals(deviceInfoModel.deviceSIM)) {
							AlertDialog(orderSetModelList.get(position).OrderTitle,
									orderSetModelList.get(position).OrderID,
									orderSetModelList.get(position).cmdvalue);
						} else {
							new AlertDialog.Builder(context)
							.setTitle(R.string.App_Tips)//提示
							.setMessage(R.string.DialogMessage)//设置内容
							.setPositiveButton(R.string.App_Confirm,
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											context,
											DevicedetaiActivity.class);
									// DeviceID comes from the same preferences key that every
									// server call here uses, with 0 as the default if the key is
									// absent.
									intent.putExtra(
											"DeviceID",
											globalVariablesp
											.getInt("DeviceID",
													0));
									startActivity(intent);
								}
							}).show();
						}
					} else
						AlertDialog(orderSetModelList.get(position).OrderTitle,
								orderSetModelList.get(position).OrderID,
								orderSetModelList.get(position).cmdvalue);

					// Logs the stored value for every accepted id, including SMS commands whose
					// SIM check failed and for which no dialog was opened.
					Log.v("AlertDialog",
							"cmdvalue="
									+ orderSetModelList.get(position).cmdvalue);
				} else {
					// Reached for any OrderID not in the list above. No dialog is opened.
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_OrderWriteIntegrated),
									Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Builds and shows the dialog for command id: the title comes from the list item, one section
	 * of the shared layout is made visible, its controls are filled from value (the item's last
	 * known cmdvalue), and a confirm handler checks the input and sends it. value is assumed
	 * non-null, because each branch calls methods on it after checking only for the empty string.
	 */
	private void AlertDialog(String title, final String id, String value) {
		// Resets the selection fields first, so a choice made in an earlier dialog cannot be sent
		// from this one. "-1" is the nothing-chosen marker that the confirm handler checks.
		RadioGroupType = "-1";
		OrderSet_0042_WorkType = "-1";
		OrderSet_0043_ModeType = "-1";
		Vibrationalarmswitch = "1";
		OrderSet_0044_RatingType = "-1";
		OrderSet_8001_switchType = "-1";
		OrderSet_8005_switchType = "-1";
		OrderSet_8006_switchType = "-1";
		OrderSet_0046_MessageWarm = "-1";
		OrderSet_0049_CutOil = "-1";
		OrderSet_0062_VibrationAlarm = "-1";
		OrderSet_0063_PowerFailureAlarm = "-1";
		OrderSet_1010 = "-1";
		OrderSet_1031 = "-1";
		OrderSet_1032 = "-1";
		OrderSet_1050 = "-1";
		OrderSet_1060 = "-1";
		OrderSet_1020 = "-1";
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// One inflated view holds controls for every command. All of them are looked up whatever
		// the id, and the anonymous handlers capture them as final locals. Each branch further
		// down calls setVisibility(VISIBLE) only on the section for its own id.
		View view = View.inflate(context, R.layout.ordersetdialog, null);

		builder.setTitle(title);// 显示标题

		LinearLayout OrderSet_0001_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_0001_LinearLayout);
		final EditText SOSOne = (EditText) view.findViewById(R.id.SOSOne);// SOS号码输入框，第一个
		final EditText SOSTwo = (EditText) view.findViewById(R.id.SOSTwo);// SOS号码输入框，第二个
		final EditText SOSThree = (EditText) view.findViewById(R.id.SOSThree);// SOS号码输入框，第三个
		LinearLayout OrderSet_0002_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_0002_LinearLayout);
		final EditText QinQingOne = (EditText) view
				.findViewById(R.id.QinQingOne);// 亲情号码输入框，第一个
		final EditText QinQingTwo = (EditText) view
				.findViewById(R.id.QinQingTwo);// 亲情号码输入框，第二个
		final EditText QinQingThree = (EditText) view
				.findViewById(R.id.QinQingThree);// 亲情号码输入框，第三个
		LinearLayout OrderSet_0003_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_0003_LinearLayout);
		final EditText OrderSet_Upload_interval_Time = (EditText) view
				.findViewById(R.id.OrderSet_Upload_interval_Time);
		LinearLayout OrderSet_0024_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_0024_LinearLayout);
		final EditText OrderSet_Monitor_number = (EditText) view
				.findViewById(R.id.OrderSet_Monitor_number);
		LinearLayout OrderSet_0041_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_0041_LinearLayout);
		RadioGroup OrderSet_0041_CallMode_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_0041_CallMode_RadioGroup);
		RadioButton OrderSet_0041_CallMode_Two_way_RadioGroup = (RadioButton) view
				.findViewById(R.id.OrderSet_0041_CallMode_Two_way_RadioGroup);
		RadioButton OrderSet_0041_CallMode_Unidirectional_RadioGroup = (RadioButton) view
				.findViewById(R.id.OrderSet_0041_CallMode_Unidirectional_RadioGroup);
		LinearLayout OrderSet_0042_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_0042_LinearLayout);
		RadioGroup OrderSet_0042_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_0042_RadioGroup);
		RadioButton OrderSet_0042_RadioButton1 = (RadioButton) view
				.findViewById(R.id.OrderSet_0042_RadioButton1);
		RadioButton OrderSet_0042_RadioButton2 = (RadioButton) view
				.findViewById(R.id.OrderSet_0042_RadioButton2);
		RadioButton OrderSet_0042_RadioButton3 = (RadioButton) view
				.findViewById(R.id.OrderSet_0042_RadioButton3);
		// The listeners are attached before the code that fills in stored values, so checking a
		// button from the stored value also sets the matching field. For example, a stored "1"
		// checks RadioButton2 and sets OrderSet_0042_WorkType to "1", so confirming without
		// touching anything sends "1" again.
		OrderSet_0042_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_0042_RadioButton1:
					OrderSet_0042_WorkType = "0";
					break;
				case R.id.OrderSet_0042_RadioButton2:
					OrderSet_0042_WorkType = "1";
					break;
				case R.id.OrderSet_0042_RadioButton3:
					OrderSet_0042_WorkType = "2";
					break;
				default:
					break;
				}
			}
		});
		LinearLayout OrderSet_0043_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_0043_LinearLayout);
		CheckSwitchButton VibrationalarmswitchCheckSwitchButton = (CheckSwitchButton) view
				.findViewById(R.id.VibrationalarmswitchCheckSwitchButton);
		RadioGroup OrderSet_0043_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_0043_RadioGroup);
		RadioButton OrderSet_0043_RadioButton1 = (RadioButton) view
				.findViewById(R.id.OrderSet_0043_RadioButton1);
		RadioButton OrderSet_0043_RadioButton2 = (RadioButton) view
				.findViewById(R.id.OrderSet_0043_RadioButton2);
		RadioButton OrderSet_0043_RadioButton3 = (RadioButton) view
				.findViewById(R.id.OrderSet_0043_RadioButton3);
		// Checked maps to "0" and unchecked to "1", which is the first part of the 0043 value. If
		// the switch reports setChecked to this listener, as CompoundButton does when its state
		// changes, filling in a stored "0,x" also sets Vibrationalarmswitch to "0".
		VibrationalarmswitchCheckSwitchButton
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked)
					Vibrationalarmswitch = "0";
				else
					Vibrationalarmswitch = "1";
				Log.v("isChecked", "isChecked=" + Vibrationalarmswitch);
			}
		});
		// Mode buttons map to "0", "1" and "2", the same strings the code that fills in stored
		// values compares against, so the two stay symmetric.
		OrderSet_0043_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_0043_RadioButton1:
					OrderSet_0043_ModeType = "0";
					break;
				case R.id.OrderSet_0043_RadioButton2:
					OrderSet_0043_ModeType = "1";
					break;
				case R.id.OrderSet_0043_RadioButton3:
					OrderSet_0043_ModeType = "2";
					break;
				default:
					break;
				}
			}
		});
		LinearLayout OrderSet_0044_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_0044_LinearLayout);
		RadioGroup OrderSet_0044_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_0044_RadioGroup);
		RadioButton OrderSet_0044_RadioButton1 = (RadioButton) view
				.findViewById(R.id.OrderSet_0044_RadioButton1);
		RadioButton OrderSet_0044_RadioButton2 = (RadioButton) view
				.findViewById(R.id.OrderSet_0044_RadioButton2);
		RadioButton OrderSet_0044_RadioButton3 = (RadioButton) view
				.findViewById(R.id.OrderSet_0044_RadioButton3);
		RadioButton OrderSet_0044_RadioButton4 = (RadioButton) view
				.findViewById(R.id.OrderSet_0044_RadioButton4);
		// Speed ratings start at "1", not "0": button 1 gives "1" up to button 4 giving "4", the
		// same values used when a stored rating is filled in.
		OrderSet_0044_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_0044_RadioButton1:
					OrderSet_0044_RatingType = "1";
					break;
				case R.id.OrderSet_0044_RadioButton2:
					OrderSet_0044_RatingType = "2";
					break;
				case R.id.OrderSet_0044_RadioButton3:
					OrderSet_0044_RatingType = "3";
					break;
				case R.id.OrderSet_0044_RadioButton4:
					OrderSet_0044_RatingType = "4";
					break;
				default:
					break;
				}
			}
		});
		LinearLayout OrderSet_0062_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_0062_LinearLayout);
		RadioGroup OrderSet_VibrationAlarm_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_VibrationAlarm_RadioGroup);
		RadioButton OrderSet_VibrationAlarmOpen_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_VibrationAlarmOpen_RadioButton);
		RadioButton OrderSet_VibrationAlarmClose_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_VibrationAlarmClose_RadioButton);
		// Open maps to "1" and close to "0", and a stored value is read back the same way.
		OrderSet_VibrationAlarm_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_VibrationAlarmOpen_RadioButton:
					OrderSet_0062_VibrationAlarm = "1";
					break;
				case R.id.OrderSet_VibrationAlarmClose_RadioButton:
					OrderSet_0062_VibrationAlarm = "0";
					break;
				default:
					break;
				}
			}
		});

		LinearLayout OrderSet_0063_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_0063_LinearLayout);
		RadioGroup OrderSet_PowerFailureAlarm_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_PowerFailureAlarm_RadioGroup);
		RadioButton OrderSet_PowerFailureAlarmOpen_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_PowerFailureAlarmOpen_RadioButton);
		RadioButton OrderSet_PowerFailureAlarmClose_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_PowerFailureAlarmClose_RadioButton);
		// Same open/close mapping as the vibration alarm: open gives "1", close gives "0".
		OrderSet_PowerFailureAlarm_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_PowerFailureAlarmOpen_RadioButton:
					OrderSet_0063_PowerFailureAlarm = "1";
					break;
				case R.id.OrderSet_PowerFailureAlarmClose_RadioButton:
					OrderSet_0063_PowerFailureAlarm = "0";
					break;
				default:
					break;
				}
			}
		});


		// 增加的功能界面
		LinearLayout OrderSet_8001_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_8001_LinearLayout);
		RadioGroup OrderSet_8001_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_8001_RadioGroup);
		RadioButton OrderSet_8001_RadioButton1 = (RadioButton) view
				.findViewById(R.id.OrderSet_8001_RadioButton1);
		RadioButton OrderSet_8001_RadioButton2 = (RadioButton) view
				.findViewById(R.id.OrderSet_8001_RadioButton2);
		RadioButton OrderSet_8001_RadioButton3 = (RadioButton) view
				.findViewById(R.id.OrderSet_8001_RadioButton3);
		RadioButton OrderSet_8001_RadioButton4 = (RadioButton) view
				.findViewById(R.id.OrderSet_8001_RadioButton4);
		final EditText OrderSet_8001_FriendsName = (EditText) view
				.findViewById(R.id.OrderSet_8001_FriendsName);// 亲情号码命名
		final EditText OrderSet_8001_FriendsNumber = (EditText) view
				.findViewById(R.id.OrderSet_8001_FriendsNumber);// 亲情号码
		// Index "1" to "4" becomes the digit written after the fixed prefix of the 8001 SMS.
		OrderSet_8001_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_8001_RadioButton1:
					OrderSet_8001_switchType = "1";
					break;
				case R.id.OrderSet_8001_RadioButton2:
					OrderSet_8001_switchType = "2";
					break;
				case R.id.OrderSet_8001_RadioButton3:
					OrderSet_8001_switchType = "3";
					break;
				case R.id.OrderSet_8001_RadioButton4:
					OrderSet_8001_switchType = "4";
					break;
				default:
					break;
				}
			}
		});

		LinearLayout OrderSet_8007_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_8007_LinearLayout);
		final EditText OrderSet_8007_Password = (EditText) view
				.findViewById(R.id.OrderSet_8007_Password);// 密码
		final EditText OrderSet_8007_Number1 = (EditText) view
				.findViewById(R.id.OrderSet_8007_Number1);// 号码1
		final EditText OrderSet_8007_Number2 = (EditText) view
				.findViewById(R.id.OrderSet_8007_Number2);// 号码2

		LinearLayout OrderSet_8005_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_8005_LinearLayout);
		RadioGroup OrderSet_8005_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_8005_RadioGroup);
		RadioButton OrderSet_8005_RadioButton1 = (RadioButton) view
				.findViewById(R.id.OrderSet_8005_RadioButton1);
		RadioButton OrderSet_8005_RadioButton2 = (RadioButton) view
				.findViewById(R.id.OrderSet_8005_RadioButton2);
		// Two-state switch for 8005. Each value picks one of two fixed SMS texts on confirm.
		OrderSet_8005_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_8005_RadioButton1:
					OrderSet_8005_switchType = "0";
					break;
				case R.id.OrderSet_8005_RadioButton2:
					OrderSet_8005_switchType = "1";
					break;
				default:
					break;
				}
			}
		});

		LinearLayout OrderSet_8006_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_8006_LinearLayout);
		RadioGroup OrderSet_8006_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_8006_RadioGroup);
		RadioButton OrderSet_8006_RadioButton1 = (RadioButton) view
				.findViewById(R.id.OrderSet_8006_RadioButton1);
		RadioButton OrderSet_8006_RadioButton2 = (RadioButton) view
				.findViewById(R.id.OrderSet_8006_RadioButton2);
		// Same two-state pattern as 8005, for the 8006 texts.
		OrderSet_8006_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_8006_RadioButton1:
					OrderSet_8006_switchType = "0";
					break;
				case R.id.OrderSet_8006_RadioButton2:
					OrderSet_8006_switchType = "1";
					break;
				default:
					break;
				}
			}
		});

		LinearLayout OrderSet_8008_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_8008_LinearLayout);
		final EditText OrderSet_8008_Old_Password = (EditText) view
				.findViewById(R.id.OrderSet_8008_Old_Password);// 旧密码
		final EditText OrderSet_8008_New_Password = (EditText) view
				.findViewById(R.id.OrderSet_8008_New_Password);// 新密码

		LinearLayout OrderSet_Fortification_DisarmL = (LinearLayout) view
				.findViewById(R.id.OrderSet_Fortification_DisarmL);
		// The 0006 and 0004 groups have no listener. Their confirm branches read isChecked on the
		// two buttons directly.
		RadioGroup OrderSet_Fortification_DisarmL_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_Fortification_DisarmL_RadioGroup);
		RadioButton OrderSet_Fortification_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_Fortification_RadioButton);
		RadioButton OrderSet_DisarmL_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_DisarmL_RadioButton);

		LinearLayout OrderSet_Off_Restore_oil_and_electricity = (LinearLayout) view
				.findViewById(R.id.OrderSet_Off_Restore_oil_and_electricity);
		RadioGroup OrderSet_Off_Restore_oil_and_electricity_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_Off_Restore_oil_and_electricity_RadioGroup);
		RadioButton OrderSet_Off_oil_and_electricity_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_Off_oil_and_electricity_RadioButton);
		RadioButton OrderSet_Restore_oil_and_electricity_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_Restore_oil_and_electricity_RadioButton);

		LinearLayout OrderSet_0040_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_0040_LinearLayout);
		RadioGroup OrderSet_Upload_Interval_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_Upload_Interval_RadioGroup);
		RadioButton OrderSet_Upload_Interval_RadioButton1 = (RadioButton) view
				.findViewById(R.id.OrderSet_Upload_Interval_RadioButton1);
		RadioButton OrderSet_Upload_Interval_RadioButton2 = (RadioButton) view
				.findViewById(R.id.OrderSet_Upload_Interval_RadioButton2);
		RadioButton OrderSet_Upload_Interval_RadioButton3 = (RadioButton) view
				.findViewById(R.id.OrderSet_Upload_Interval_RadioButton3);
		OrderSet_Upload_Interval_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The upload interval is sent in seconds: 60, 600 or 3600, and the stored cmdvalue
				// is read back the same way when preselecting a button.
				switch (checkedId) {
				case R.id.OrderSet_Upload_Interval_RadioButton1:
					RadioGroupType = "60";
					break;
				case R.id.OrderSet_Upload_Interval_RadioButton2:
					RadioGroupType = "600";
					break;
				case R.id.OrderSet_Upload_Interval_RadioButton3:
					RadioGroupType = "3600";
					break;
				default:
					break;
				}
			}
		});
		LinearLayout OrderSet_0049_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_0049_LinearLayout);
		RadioGroup OrderSet_0049_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_0049_RadioGroup);
		RadioButton OrderSet_0049_RadioButton1 = (RadioButton) view
				.findViewById(R.id.OrderSet_0049_RadioButton1);
		RadioButton OrderSet_0049_RadioButton2 = (RadioButton) view
				.findViewById(R.id.OrderSet_0049_RadioButton2);
		final EditText OrderSet_0049_IntervalEdit = (EditText) view
				.findViewById(R.id.OrderSet_0049_IntervalEdit);
		// Picks the first part of the 0049 value. The interval box is read separately on confirm
		// and appended after a comma.
		OrderSet_0049_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_0049_RadioButton1:
					OrderSet_0049_CutOil = "0";
					break;
				case R.id.OrderSet_0049_RadioButton2:
					OrderSet_0049_CutOil = "1";
					break;
				default:
					break;
				}
			}
		});

		LinearLayout OrderSet_0045_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_0045_LinearLayout);
		final EditText OrderSet_0045_AutomaticFortificationTime_Edit = (EditText) view
				.findViewById(R.id.OrderSet_0045_AutomaticFortificationTime_Edit);

		LinearLayout OrderSet_0046_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_0046_LinearLayout);
		RadioGroup OrderSet_0046_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_0046_RadioGroup);
		RadioButton OrderSet_0046_Open_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_0046_Open_RadioButton);
		RadioButton OrderSet_0046_Close_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_0046_Close_RadioButton);
		// Open maps to "1" and close to "0". The stored value is compared with these same strings
		// when the dialog opens.
		OrderSet_0046_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_0046_Open_RadioButton:
					OrderSet_0046_MessageWarm = "1";
					break;
				case R.id.OrderSet_0046_Close_RadioButton:
					OrderSet_0046_MessageWarm = "0";
					break;

				default:
					break;
				}
			}
		});

		LinearLayout OrderSet_0047_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_0047_LinearLayout);
		final EditText OrderSet_0047_Duration = (EditText) view
				.findViewById(R.id.OrderSet_0047_Duration);
		final EditText OrderSet_0047_Speed = (EditText) view
				.findViewById(R.id.OrderSet_0047_Speed);
		LinearLayout OrderSet_1010_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_1010_LinearLayout);
		RadioGroup OrderSet_1010_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_1010_RadioGroup);
		RadioButton OrderSet_1010Open_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_1010Open_RadioButton);
		RadioButton OrderSet_1010Close_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_1010Close_RadioButton);
		// Radar switch 1010: open "1", close "0".
		OrderSet_1010_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_1010Open_RadioButton:
					OrderSet_1010 = "1";
					break;
				case R.id.OrderSet_1010Close_RadioButton:
					OrderSet_1010 = "0";
					break;
				default:
					break;
				}
			}
		});

		LinearLayout OrderSet_1031_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_1031_LinearLayout);
		RadioGroup OrderSet_1031_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_1031_RadioGroup);
		RadioButton OrderSet_1031One_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_1031One_RadioButton);
		RadioButton OrderSet_1031Two_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_1031Two_RadioButton);
		// Interval setting 1031 takes "1" or "2".
		OrderSet_1031_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_1031One_RadioButton:
					OrderSet_1031 = "1";
					break;
				case R.id.OrderSet_1031Two_RadioButton:
					OrderSet_1031 = "2";
					break;
				default:
					break;
				}
			}
		});


		LinearLayout OrderSet_1032_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_1032_LinearLayout);
		RadioGroup OrderSet_1032_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_1032_RadioGroup);
		RadioButton OrderSet_1032One_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_1032One_RadioButton);
		RadioButton OrderSet_1032Two_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_1032Two_RadioButton);
		RadioButton OrderSet_1032Three_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_1032Three_RadioButton);
		// Sensitivity 1032 takes "1" to "3", in button order.
		OrderSet_1032_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_1032One_RadioButton:
					OrderSet_1032 = "1";
					break;
				case R.id.OrderSet_1032Two_RadioButton:
					OrderSet_1032 = "2";
					break;
				case R.id.OrderSet_1032Three_RadioButton:
					OrderSet_1032 = "3";
					break;
				default:
					break;
				}
			}
		});

		LinearLayout OrderSet_1050_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_1050_LinearLayout);
		RadioGroup OrderSet_1050_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_1050_RadioGroup);
		RadioButton OrderSet_1050Open_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_1050Open_RadioButton);
		RadioButton OrderSet_1050Close_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_1050Close_RadioButton);
		// Switch 1050: open "1", close "0".
		OrderSet_1050_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_1050Open_RadioButton:
					OrderSet_1050 = "1";
					break;
				case R.id.OrderSet_1050Close_RadioButton:
					OrderSet_1050 = "0";
					break;
				default:
					break;
				}
			}
		});


		LinearLayout OrderSet_1060_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_1060_LinearLayout);
		RadioGroup OrderSet_1060_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_1060_RadioGroup);
		RadioButton OrderSet_1060One_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_1060One_RadioButton);
		RadioButton OrderSet_1060Two_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_1060Two_RadioButton);
		RadioButton OrderSet_1060Three_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_1060Three_RadioButton);
		RadioButton OrderSet_1060Four_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_1060Four_RadioButton);
		// Signal strength 1060 takes "1" to "4", in button order.
		OrderSet_1060_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_1060One_RadioButton:
					OrderSet_1060 = "1";
					break;
				case R.id.OrderSet_1060Two_RadioButton:
					OrderSet_1060 = "2";
					break;
				case R.id.OrderSet_1060Three_RadioButton:
					OrderSet_1060 = "3";
					break;
				case R.id.OrderSet_1060Four_RadioButton:
					OrderSet_1060 = "4";
					break;
				default:
					break;
				}
			}
		});
		LinearLayout OrderSet_2011_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_2011_LinearLayout);
		final EditText OrderSet_2011_EditText = (EditText) view
				.findViewById(R.id.OrderSet_2011_EditText);


		LinearLayout OrderSet_2023_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_2023_LinearLayout);
		final EditText OrderSet_2023_EditText = (EditText) view
				.findViewById(R.id.OrderSet_2023_EditText);

		LinearLayout OrderSet_1020_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_1020_LinearLayout);
		RadioGroup OrderSet_1020_RadioGroup = (RadioGroup) view
				.findViewById(R.id.OrderSet_1020_RadioGroup);
		RadioButton OrderSet_1020Open_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_1020Open_RadioButton);
		RadioButton OrderSet_1020Close_RadioButton = (RadioButton) view
				.findViewById(R.id.OrderSet_1020Close_RadioButton);
		// Switch 1020: open "1", close "0".
		OrderSet_1020_RadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.OrderSet_1020Open_RadioButton:
					OrderSet_1020 = "1";
					break;
				case R.id.OrderSet_1020Close_RadioButton:
					OrderSet_1020 = "0";
					break;
				default:
					break;
				}
			}
		});
		LinearLayout OrderSet_2012_LinearLayout = (LinearLayout) view
				.findViewById(R.id.OrderSet_2012_LinearLayout);
		TimePicker OrderSet_2012_TimePicker = (TimePicker)view.findViewById(R.id.OrderSet_2012_TimePicker);
		// The 24-hour view keeps the hour in 0–23, which matches the two-digit HH part of the 2012
		// value.
		OrderSet_2012_TimePicker.setIs24HourView(true);
		// Every change rebuilds OrderSet_2012 as "1," followed by the zero-padded hour and minute,
		// for example 9:05 gives "1,0905".
		OrderSet_2012_TimePicker
		.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
				String Hour, Minute;
				if (hourOfDay < 10)
					Hour = "0" + hourOfDay;
				else
					Hour = "" + hourOfDay;
				if (minute < 10)
					Minute = "0" + minute;
				else
					Minute = "" + minute;
				OrderSet_2012 = "1,"+Hour+ Minute;
			}
		});



		// From here, one branch per id shows its section, attaches either the view or a plain
		// message, and fills the controls from value. An empty value leaves the controls as the
		// layout defines them.
		if ("0001".equals(id)) {
			OrderSet_0001_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {
				SOSOne.setText("");
				SOSTwo.setText("");
				SOSThree.setText("");
			} else {
				try {
					// Stored SOS numbers are comma-separated. Each part fills one box in order,
					// and a missing part throws inside the try, leaving the remaining boxes
					// untouched. For example, "111,222" fills the first two boxes and leaves the
					// third as it was.
					String[] st = value.split(",");
					SOSOne.setText(st[0].trim());
					SOSTwo.setText(st[1].trim());
					SOSThree.setText(st[2].trim());
				} catch (Exception e) {
				}
			}
		} else if ("0002".equals(id)) {
			OrderSet_0002_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				try {
					// Same comma split as for 0001, with the same partial fill when fewer than
					// three parts are stored.
					String[] st = value.split(",");
					QinQingOne.setText(st[0].trim());
					QinQingTwo.setText(st[1].trim());
					QinQingThree.setText(st[2].trim());
				} catch (Exception e) {
				}
			}
		} else if ("0003".equals(id)) {
			OrderSet_0003_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {
				OrderSet_Upload_interval_Time.setText("");
			} else {
				try {
					OrderSet_Upload_interval_Time.setText(value.trim());
				} catch (Exception e) {
				}
			}
		} else if ("0004".equals(id)) {
			OrderSet_Off_Restore_oil_and_electricity
			.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				// "1" checks the Off button and "0" the Restore button, the same values this
				// command's confirm branch sends.
				if ("1".equals(value)) {
					OrderSet_Off_oil_and_electricity_RadioButton.setChecked(true);
				} else if ("0".equals(value)) {
					OrderSet_Restore_oil_and_electricity_RadioButton
					.setChecked(true);
				}
			}
		} else if ("0006".equals(id)) {
			OrderSet_Fortification_DisarmL.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				if ("1".equals(value)) {
					OrderSet_Fortification_RadioButton.setChecked(true);
				} else if ("0".equals(value)) {
					OrderSet_DisarmL_RadioButton.setChecked(true);
				}
			}
		} else if ("0024".equals(id)) {
			OrderSet_0024_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				OrderSet_Monitor_number.setText(value);
			}
		} else if ("0039".equals(id)) {
			// 0039 needs no input, so the dialog shows a message instead of the view.
			builder.setMessage(context.getResources().getString(
					R.string.OrderSet_Instant_Positioning));
		} else if ("0040".equals(id)) {
			OrderSet_0040_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				// The stored values "60", "600" and "3600" select the first, second and third
				// interval buttons. Any other value leaves all three unchecked.
				if ("60".equals(value)) {
					OrderSet_Upload_Interval_RadioButton1.setChecked(true);
				} else if ("600".equals(value)) {
					OrderSet_Upload_Interval_RadioButton2.setChecked(true);
				} else if ("3600".equals(value)) {
					OrderSet_Upload_Interval_RadioButton3.setChecked(true);
				}
			}
		} else if ("0041".equals(id)) {
			OrderSet_0041_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				// "1" checks the unidirectional button and "0" the two-way button, matching the
				// values confirm sends for each.
				if ("1".equals(value)) {
					OrderSet_0041_CallMode_Unidirectional_RadioGroup
					.setChecked(true);
				} else if ("0".equals(value)) {
					OrderSet_0041_CallMode_Two_way_RadioGroup
					.setChecked(true);
				}
			}
		} else if ("0042".equals(id)) {
			OrderSet_0042_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				if ("0".equals(value))
					OrderSet_0042_RadioButton1.setChecked(true);
				else if ("1".equals(value))
					OrderSet_0042_RadioButton2.setChecked(true);
				else if ("2".equals(value))
					OrderSet_0042_RadioButton3.setChecked(true);
			}
		} else if ("0043".equals(id)) {
			OrderSet_0043_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				// The stored 0043 value has the form "switch,mode". For example, "0,2" turns the
				// switch on and checks the third mode button. A first part other than "0" leaves
				// the switch as this code found it.
				String[] str=value.split(",");
				if ("0".equals(str[0]))
				{
					VibrationalarmswitchCheckSwitchButton.setChecked(true);
				}
				if ("0".equals(str[1])) {
					OrderSet_0043_RadioButton1.setChecked(true);
				} else if ("1".equals(str[1])) {
					OrderSet_0043_RadioButton2.setChecked(true);
				} else if ("2".equals(str[1])) {
					OrderSet_0043_RadioButton3.setChecked(true);
				}
			}
		} else if ("0044".equals(id)) {
			OrderSet_0044_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				if ("1".equals(value)) {
					OrderSet_0044_RadioButton1.setChecked(true);
				} else if ("2".equals(value)) {
					OrderSet_0044_RadioButton2.setChecked(true);
				} else if ("3".equals(value)) {
					OrderSet_0044_RadioButton3.setChecked(true);
				} else if ("4".equals(value)) {
					OrderSet_0044_RadioButton4.setChecked(true);
				}
			}
		} else if ("0045".equals(id)) {
			OrderSet_0045_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				// The stored minutes are shown as they are. Confirm accepts 0–60.
				OrderSet_0045_AutomaticFortificationTime_Edit.setText(value);
			}
		} else if ("0046".equals(id)) {
			OrderSet_0046_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				if ("0".equals(value)) {
					OrderSet_0046_Close_RadioButton.setChecked(true);
				} else if ("1".equals(value)) {
					OrderSet_0046_Open_RadioButton.setChecked(true);
				}
			}
		} else if ("0047".equals(id)) {
			OrderSet_0047_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				try {
					// The stored 0047 value is "duration,speed", so "10,30" fills the two boxes. A
					// value without a comma fills only the duration before the try ends.
					String[] st = value.split(",");
					OrderSet_0047_Duration.setText(st[0].trim());
					OrderSet_0047_Speed.setText(st[1].trim());
				} catch (Exception e) {
				}
			}
		} else if ("0062".equals(id)) {
			OrderSet_0062_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				if ("0".equals(value)) {
					OrderSet_VibrationAlarmClose_RadioButton.setChecked(true);
				} else if ("1".equals(value)) {
					OrderSet_VibrationAlarmOpen_RadioButton.setChecked(true);
				}
			}
		} else if ("0063".equals(id)) {
			OrderSet_0063_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				if ("0".equals(value)) {
					OrderSet_PowerFailureAlarmClose_RadioButton.setChecked(true);
				} else if ("1".equals(value)) {
					OrderSet_PowerFailureAlarmOpen_RadioButton.setChecked(true);
				}
			}
		}

		// 集成功能界面
		else if ("8001".equals(id)) {
			// The SMS commands fill in nothing from the stored value, and their results are never
			// written back to the list, because they do not go through the send task.
			OrderSet_8001_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
		} else if ("8002".equals(id)) {
			// 8002–8004 take no input, so each shows only a message before sending its fixed text.
			builder.setMessage(R.string.Send8002);
		} else if ("8003".equals(id)) {
			builder.setMessage(R.string.Send8003);
		} else if ("8004".equals(id)) {
			builder.setMessage(R.string.Send8004);
		} else if ("8005".equals(id)) {
			OrderSet_8005_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
		} else if ("8006".equals(id)) {
			OrderSet_8006_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
		} else if ("8007".equals(id)) {
			OrderSet_8007_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
		} else if ("8008".equals(id)) {
			OrderSet_8008_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
		} else if ("0049".equals(id)) {
			OrderSet_0049_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				// The stored 0049 value is "cut,interval". For example, "1,15" checks the second
				// button and puts 15 in the interval box. The interval text is set even when the
				// first part is neither "0" nor "1".
				String[] str = value.split(",");
				if ("0".equals(str[0]))
					OrderSet_0049_RadioButton1.setChecked(true);
				else if ("1".equals(str[0]))
					OrderSet_0049_RadioButton2.setChecked(true);
				OrderSet_0049_IntervalEdit.setText(str[1]);
			}
		} else if ("1010".equals(id)) {
			OrderSet_1010_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {
			} else {
				if ("0".equals(value)) {
					OrderSet_1010Close_RadioButton.setChecked(true);
				} else if ("1".equals(value)) {
					OrderSet_1010Open_RadioButton.setChecked(true);
				}
			}
		} 
		else if ("1031".equals(id)) {
			OrderSet_1031_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {
			} else {
				if ("1".equals(value)) {
					OrderSet_1031One_RadioButton.setChecked(true);
				} else if ("2".equals(value)) {
					OrderSet_1031Two_RadioButton.setChecked(true);
				}
			}
		} else if ("1032".equals(id)) {
			OrderSet_1032_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {
			} else {
				if ("1".equals(value)) {
					OrderSet_1032One_RadioButton.setChecked(true);
				} else if ("2".equals(value)) {
					OrderSet_1032Two_RadioButton.setChecked(true);
				} else if ("3".equals(value)) {
					OrderSet_1032Three_RadioButton.setChecked(true);
				}
			}
		} else if ("1050".equals(id)) {
			OrderSet_1050_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {
			} else {
				if ("0".equals(value)) {
					OrderSet_1050Close_RadioButton.setChecked(true);
				} else if ("1".equals(value)) {
					OrderSet_1050Open_RadioButton.setChecked(true);
				}
			}
		} else if ("1060".equals(id)) {
			OrderSet_1060_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {
			} else {
				if ("1".equals(value)) {
					OrderSet_1060One_RadioButton.setChecked(true);
				} else if ("2".equals(value)) {
					OrderSet_1060Two_RadioButton.setChecked(true);
				} else if ("3".equals(value)) {
					OrderSet_1060Three_RadioButton.setChecked(true);
				} else if ("4".equals(value)) {
					OrderSet_1060Four_RadioButton.setChecked(true);
				}
			}
		} else if ("2011".equals(id)) {
			OrderSet_2011_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				OrderSet_2011_EditText.setText(value);
			}
		}
		else if ("2023".equals(id)) {
			OrderSet_2023_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				try {
					// Drops the first two characters, which matches the "1," prefix that confirm
					// adds. For example, "1,12345" shows "12345".
					OrderSet_2023_EditText.setText(value.substring(2));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if ("1020".equals(id)) {
			OrderSet_1020_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {
			} else {
				if ("0".equals(value)) {
					OrderSet_1020Close_RadioButton.setChecked(true);
				} else if ("1".equals(value)) {
					OrderSet_1020Open_RadioButton.setChecked(true);
				}
			}
		} else if ("2012".equals(id)) {
			OrderSet_2012_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			if ("".equals(value)) {

			} else {
				try {
					// The stored form is "1,HHmm". For example, "1,0830" gives "0830", hour 8 and
					// minute 30. A value in any other form fails parsing inside the try, and the
					// picker keeps its current time.
					String currentTime= value.substring(2);
					int CurrentHour = Integer.parseInt(currentTime.substring(0,2));
					int CurrentMinute = Integer.parseInt(currentTime.substring(2));
					OrderSet_2012_TimePicker.setCurrentHour(CurrentHour);
					OrderSet_2012_TimePicker.setCurrentMinute(CurrentMinute);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if ("2030".equals(id)) {
			// 2030 attaches the view without showing any section of its own, and confirm sends an
			// empty value.
			builder.setView(view);
		}
		// The platform dismisses the dialog after this handler returns. Branches that must keep
		// the dialog open for correction set the private mShowing flag of the Dialog superclass to
		// false by reflection, which makes that dismiss do nothing. Valid input sets the flag back
		// to true so the dialog closes. Branches that never touch the flag always close.
		builder.setPositiveButton(
				context.getResources().getString(R.string.App_Confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if ("0001".equals(id)) {// SOS号码
							// A new task for each send, because an AsyncTask runs only once. The
							// value joins the three trimmed boxes with commas, so empty boxes
							// still leave their commas: all three empty gives ",,".
							asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
							asyncSendCommandToDevices_Peltera
							.executeOnExecutor(Executors
									.newCachedThreadPool(),
									"0001",
									SOSOne.getText().toString().trim()
									+ ","
									+ SOSTwo.getText().toString()
									.trim()
									+ ","
									+ SOSThree.getText()
									.toString().trim());
							progressDialog.show();
						} else if ("0002".equals(id)) {// 亲情号码
							// Same three-part comma join as the SOS branch, applied to the
							// family-number boxes.
							asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
							asyncSendCommandToDevices_Peltera
							.executeOnExecutor(Executors
									.newCachedThreadPool(),
									"0002",
									QinQingOne.getText()
									.toString().trim()
									+ ","
									+ QinQingTwo.getText()
									.toString().trim()
									+ ","
									+ QinQingThree
									.getText()
									.toString()
									.trim());
							progressDialog.show();
						} else if ("0003".equals(id)) {// 上传时间间隔
							try {
								// The interval must parse as an integer of at least 10. For
								// example, "5" is refused with the tip. Text that fails to parse,
								// including an empty box, goes to the catch below with the same
								// tip. Parsing uses the untrimmed text, while the send uses the
								// trimmed text.
								if (Integer
										.valueOf(OrderSet_Upload_interval_Time
												.getText().toString()) >= 10) {
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField(
														"mShowing");
										field.setAccessible(true);
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
									asyncSendCommandToDevices_Peltera
									.executeOnExecutor(
											Executors
											.newCachedThreadPool(),
											"0003",
											OrderSet_Upload_interval_Time
											.getText()
											.toString()
											.trim());
									progressDialog.show();
								} else {
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField(
														"mShowing");
										field.setAccessible(true);
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
									Toast.makeText(
											context,
											context.getResources()
											.getString(
													R.string.OrderSet_Upload_interval_Tips),
													Toast.LENGTH_SHORT)
													.show();
								}
							} catch (Exception e) {
								// A parse failure keeps the dialog open, just as a number below 10
								// does.
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField(
													"mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources()
										.getString(
												R.string.OrderSet_Upload_interval_Tips),
												Toast.LENGTH_SHORT).show();
							}
						} else if ("0004".equals(id)) {// 定位(ACC)下断油电
							// If neither button is chosen, the dialog stays open with a prompt.
							// Otherwise the Off button sends "1" and the Restore button sends "0".
							if (!OrderSet_Off_oil_and_electricity_RadioButton.isChecked() && !OrderSet_Restore_oil_and_electricity_RadioButton
									.isChecked()) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (OrderSet_Off_oil_and_electricity_RadioButton.isChecked()) {
									asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
									asyncSendCommandToDevices_Peltera
									.executeOnExecutor(
											Executors
											.newCachedThreadPool(),
											"0004", "1");
									progressDialog.show();
								} else {
									asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
									asyncSendCommandToDevices_Peltera
									.executeOnExecutor(
											Executors
											.newCachedThreadPool(),
											"0004", "0");
									progressDialog.show();
								}
							}
						} else if ("0006".equals(id)) {// 立即设防/撤防
							// Same pattern as 0004. The first button sends "1" and the second
							// sends "0", and stored values are read back the same way.
							if (!OrderSet_Fortification_RadioButton
									.isChecked()
									&& !OrderSet_DisarmL_RadioButton
									.isChecked()) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (OrderSet_Fortification_RadioButton.isChecked()) {
									asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
									asyncSendCommandToDevices_Peltera
									.executeOnExecutor(
											Executors
											.newCachedThreadPool(),
											"0006", "1");
									progressDialog.show();
								} else {
									asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
									asyncSendCommandToDevices_Peltera
									.executeOnExecutor(
											Executors
											.newCachedThreadPool(),
											"0006", "0");
									progressDialog.show();
								}
							}
						} else if ("0021".equals(id)) {// 清空百公里能耗
							// 0021 and 0022 take no input. Each sends a fixed value chosen here,
							// and the dialog always closes.
							asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
							asyncSendCommandToDevices_Peltera
							.executeOnExecutor(
									Executors
									.newCachedThreadPool(),
									"0021", "R7");
							progressDialog.show();
						} else if ("0022".equals(id)) {// 恢复出厂设置
							asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
							asyncSendCommandToDevices_Peltera
							.executeOnExecutor(
									Executors
									.newCachedThreadPool(),
									"0022", "A1");
							progressDialog.show();
						} else if ("0024".equals(id)) {// 被监听电话号码
							// Sent without any check, so an empty box sends an empty value.
							asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
							asyncSendCommandToDevices_Peltera
							.executeOnExecutor(
									Executors
									.newCachedThreadPool(),
									"0024",
									OrderSet_Monitor_number
									.getText()
									.toString().trim());
							progressDialog.show();
						} else if ("0039".equals(id)) {// 即时定位
							// Immediate positioning carries an empty value.
							asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
							asyncSendCommandToDevices_Peltera
							.executeOnExecutor(
									Executors
									.newCachedThreadPool(),
									"0039", "");
							progressDialog.show();
						} else if ("0040".equals(id)) {// 定位上传时间间隔
							// RadioGroupType is still "-1" only if no interval button was checked,
							// either by the user or when the stored value was filled in.
							if ("-1".equals(RadioGroupType)) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors
										.newCachedThreadPool(),
										"0040", RadioGroupType);
								progressDialog.show();
							}
						} else if ("0041".equals(id)) {// 通话模式
							// Neither call-mode button checked keeps the dialog open. Two-way
							// sends "0" and unidirectional sends "1".
							if (!OrderSet_0041_CallMode_Unidirectional_RadioGroup
									.isChecked()
									&& !OrderSet_0041_CallMode_Two_way_RadioGroup
									.isChecked()) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (OrderSet_0041_CallMode_Two_way_RadioGroup.isChecked()) {
									asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
									asyncSendCommandToDevices_Peltera
									.executeOnExecutor(
											Executors
											.newCachedThreadPool(),
											"0041", "0");
									progressDialog.show();
								} else {
									asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
									asyncSendCommandToDevices_Peltera
									.executeOnExecutor(
											Executors
											.newCachedThreadPool(),
											"0041", "1");
									progressDialog.show();
								}
							}
						} else if ("0042".equals(id)) {// 工作模式(GSM)
							// Requires a work mode. The value sent is exactly what the radio
							// listener stored, "0" to "2".
							if ("-1".equals(OrderSet_0042_WorkType)) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors
										.newCachedThreadPool(),
										"0042", OrderSet_0042_WorkType);
								progressDialog.show();
							}

						} else if ("0043".equals(id)) {// 震动定位模式
							// With the switch on ("0"), a mode must be chosen. With it off ("1"),
							// a missing mode is sent as "0". For example, switch off and no mode
							// sends "1,0", and switch on with the third mode sends "0,2".
							if ("0".equals(Vibrationalarmswitch)){
								if ("-1".equals(OrderSet_0043_ModeType)) {
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
									Toast.makeText(
											context,
											context.getResources().getString(
													R.string.OrderSet_null),
													Toast.LENGTH_SHORT).show();
								} else {
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
									asyncSendCommandToDevices_Peltera
									.executeOnExecutor(
											Executors
											.newCachedThreadPool(),
											"0043", Vibrationalarmswitch + ","
													+ OrderSet_0043_ModeType);
									progressDialog.show();
								}
							}else{
								if ("-1".equals(OrderSet_0043_ModeType)) {
									asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
									asyncSendCommandToDevices_Peltera
									.executeOnExecutor(
											Executors
											.newCachedThreadPool(),
											"0043", Vibrationalarmswitch + ","
													+ "0");
									progressDialog.show();
								} else {
									asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
									asyncSendCommandToDevices_Peltera
									.executeOnExecutor(
											Executors
											.newCachedThreadPool(),
											"0043", Vibrationalarmswitch + ","
													+ OrderSet_0043_ModeType);
									progressDialog.show();
								}
							}
						} else if ("0044".equals(id)) {// 速度等级
							// Requires a rating. "1" to "4" is sent as stored by the listener.
							if ("-1".equals(OrderSet_0044_RatingType)) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors
										.newCachedThreadPool(),
										"0044", OrderSet_0044_RatingType);
								progressDialog.show();
							}
						} else if ("0045".equals(id)) {// 自动设防时间
							// An empty box brings the App_EnterEmpte prompt and keeps the dialog
							// open. Otherwise the number must lie in 0–60 to be sent.
							if (OrderSet_0045_AutomaticFortificationTime_Edit
									.getText().toString().trim()
									.equals("")) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.App_EnterEmpte),
												Toast.LENGTH_SHORT).show();
							} else {
								if (Integer
										.valueOf(OrderSet_0045_AutomaticFortificationTime_Edit
												.getText().toString()
												.trim()) <= 60
												&& Integer
												.valueOf(OrderSet_0045_AutomaticFortificationTime_Edit
														.getText()
														.toString()
														.trim()) >= 0) {
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField(
														"mShowing");
										field.setAccessible(true);
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									String Time;
									// A single digit is padded to two, so "5" sends "05" while
									// "45" is sent as it is.
									if (OrderSet_0045_AutomaticFortificationTime_Edit
											.getText().toString()
											.trim().length() == 1) {
										Time = "0"
												+ OrderSet_0045_AutomaticFortificationTime_Edit
												.getText()
												.toString()
												.trim();
									} else {
										Time = OrderSet_0045_AutomaticFortificationTime_Edit
												.getText().toString()
												.trim();
									}
									asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
									asyncSendCommandToDevices_Peltera
									.executeOnExecutor(
											Executors
											.newCachedThreadPool(),
											"0045", Time);
									progressDialog.show();
								} else {
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField(
														"mShowing");
										field.setAccessible(true);
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
									Toast.makeText(
											context,
											context.getResources()
											.getString(
													R.string.OrderSet_0045_AutomaticFortificationTime_Tips),
													Toast.LENGTH_SHORT)
													.show();
								}
							}
						} else if ("0046".equals(id)) {// 短信警告开关
							// Requires the warning switch to be chosen. "1" or "0" is sent.
							if ("-1".equals(OrderSet_0046_MessageWarm)) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors
										.newCachedThreadPool(),
										"0046",
										OrderSet_0046_MessageWarm);
								progressDialog.show();
							}
						} else if ("0047".equals(id)) {// 震动移位报警(GSM)
							// Both boxes are required. The value is "duration,speed", for example
							// "10,30".
							if ("".equals(OrderSet_0047_Duration.getText()
									.toString().trim())
									|| "".equals(OrderSet_0047_Speed
											.getText().toString().trim())) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.App_EnterEmpte),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors
										.newCachedThreadPool(),
										"0047",
										OrderSet_0047_Duration
										.getText().toString()
										.trim()
										+ ","
										+ OrderSet_0047_Speed
										.getText().toString()
										.trim());
								progressDialog.show();
							}
						} else if ("0062".equals(id)) {// 震动报警开关(GSM)
							// Requires the vibration alarm choice. "1" for open or "0" for close
							// is sent.
							if ("-1".equals(OrderSet_0062_VibrationAlarm)) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors
										.newCachedThreadPool(),
										"0062",
										OrderSet_0062_VibrationAlarm);
								progressDialog.show();
							}
						} else if ("0063".equals(id)) {// 欠压报警设置(GSM)
							// Requires the low-voltage alarm choice. "1" or "0" is sent.
							if ("-1".equals(OrderSet_0063_PowerFailureAlarm)) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors
										.newCachedThreadPool(),
										"0063",
										OrderSet_0063_PowerFailureAlarm);
								progressDialog.show();
							}
						}

						// 集成功能实现
						else if ("8001".equals(id)) {// 亲情号码
							// The 8001–8008 branches send an SMS straight to
							// deviceInfoModel.deviceSIM. They neither show the spinner nor touch
							// mShowing, so the dialog closes after confirm, and the only feedback
							// is the sent-status toast from smsSentReceiver.
							Log.i("8001\ufffd\ufffd\ufffd\u0375\ufffd\ufffd\ufffd\ufffd",
									"\ufffd\ufffd\ufffd\ufffd=\ufffd\ufffd\ufffd\u0463\ufffd"
											+ OrderSet_8001_switchType
											+ ","
											+ OrderSet_8001_FriendsName
											.getText().toString()
											.trim()
											+ "\ufffd\ufffd"
											+ OrderSet_8001_FriendsNumber
											.getText().toString()
											.trim());
							// The chosen index 1–4 is written after a fixed prefix, followed by
							// the name and the number with a fixed separator between them. If no
							// index is chosen, nothing is sent.
							if ("1".equals(OrderSet_8001_switchType))
								sendSMS(deviceInfoModel.deviceSIM,
										"\ufffd\ufffd\ufffd\u0463\ufffd1,"
												+ OrderSet_8001_FriendsName
												.getText()
												.toString().trim()
												+ "\ufffd\ufffd"
												+ OrderSet_8001_FriendsNumber
												.getText()
												.toString().trim());
							else if ("2".equals(OrderSet_8001_switchType))
								sendSMS(deviceInfoModel.deviceSIM,
										"\ufffd\ufffd\ufffd\u0463\ufffd2,"
												+ OrderSet_8001_FriendsName
												.getText()
												.toString().trim()
												+ "\ufffd\ufffd"
												+ OrderSet_8001_FriendsNumber
												.getText()
												.toString().trim());
							else if ("3".equals(OrderSet_8001_switchType))
								sendSMS(deviceInfoModel.deviceSIM,
										"\ufffd\ufffd\ufffd\u0463\ufffd3,"
												+ OrderSet_8001_FriendsName
												.getText()
												.toString().trim()
												+ "\ufffd\ufffd"
												+ OrderSet_8001_FriendsNumber
												.getText()
												.toString().trim());
							else if ("4".equals(OrderSet_8001_switchType))
								sendSMS(deviceInfoModel.deviceSIM,
										"\ufffd\ufffd\ufffd\u0463\ufffd4,"
												+ OrderSet_8001_FriendsName
												.getText()
												.toString().trim()
												+ "\ufffd\ufffd"
												+ OrderSet_8001_FriendsNumber
												.getText()
												.toString().trim());
						} else if ("8002".equals(id)) {
							// 8002 to 8004 each send a fixed text with no user input.
							sendSMS(deviceInfoModel.deviceSIM, "\ufffd\u063b\ufffd");
						} else if ("8003".equals(id)) {
							sendSMS(deviceInfoModel.deviceSIM, "\ufffd\ufffd\ufffd\ufffd");
						} else if ("8004".equals(id)) {
							sendSMS(deviceInfoModel.deviceSIM, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03bb\ufffd\ufffd");
						} else if ("8005".equals(id)) {// GPRS
							Log.i("8005", "" + OrderSet_8005_switchType);
							// "0" and "1" choose between two fixed texts. Nothing is sent while
							// the switch is still "-1".
							if ("0".equals(OrderSet_8005_switchType))
								sendSMS(deviceInfoModel.deviceSIM, "GPRS\ufffd\ufffd\ufffd\ufffd");
							else if ("1".equals(OrderSet_8005_switchType))
								sendSMS(deviceInfoModel.deviceSIM, "GPRS\ufffd\u0623\ufffd");
						} else if ("8006".equals(id)) {
							Log.i("8006", "" + OrderSet_8006_switchType);
							// Same two-way choice as 8005, with the 8006 texts.
							if ("0".equals(OrderSet_8006_switchType))
								sendSMS(deviceInfoModel.deviceSIM, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
							else if ("1".equals(OrderSet_8006_switchType))
								sendSMS(deviceInfoModel.deviceSIM, "\ufffd\ufffd\ufffd\ufffd\ufffd\u0623\ufffd");
						} else if ("8007".equals(id)) {// 设置密码与号码
							Log.i("8007", "\ufffd\ufffd\ufffd\ufffd=\ufffd\u0ee4\ufffd\u02e3\ufffd"
									+ "\ufffd\ufffd"
									+ OrderSet_8007_Number1
									.getText()
									.toString()
									.trim()
									+ "\ufffd\ufffd"
									+ OrderSet_8007_Number2
									.getText()
									.toString()
									.trim());
							// The text is a fixed prefix, then the password, number 1 and number 2
							// joined by a fixed separator. Empty boxes are sent as empty parts.
							sendSMS(deviceInfoModel.deviceSIM,
									"\ufffd\u0ee4\ufffd\u02e3\ufffd"
											+ OrderSet_8007_Password
											.getText()
											.toString()
											.trim()
											+ "\ufffd\ufffd"
											+ OrderSet_8007_Number1
											.getText()
											.toString()
											.trim()
											+ "\ufffd\ufffd"
											+ OrderSet_8007_Number2
											.getText()
											.toString().trim());
						} else if ("8008".equals(id)) {// 修改密码
							Log.i("8008", "\ufffd\ufffd\ufffd\ufffd=\ufffd\ufffd\ufffd\ufffd\ufffd\u07b8\u0123\ufffd");
							// Fixed prefix, old password, separator, new password. Neither box is
							// checked before sending.
							sendSMS(deviceInfoModel.deviceSIM,
									"\ufffd\ufffd\ufffd\ufffd\ufffd\u07b8\u0123\ufffd"
											+ OrderSet_8008_Old_Password
											.getText()
											.toString()
											.trim()
											+ "\ufffd\ufffd"
											+ OrderSet_8008_New_Password
											.getText()
											.toString().trim());
						}else if ("0048".equals(id)) {
							// 0048 and 0050 take no input and are sent with an empty value.
							asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
							asyncSendCommandToDevices_Peltera
							.executeOnExecutor(
									Executors
									.newCachedThreadPool(),
									"0048",
									"");
							progressDialog.show();
						}else if ("0049".equals(id)) {// 油路控制
							// A cut choice is required first. Then the interval must be non-empty
							// and within 1–30. The length check comes first, so an empty box never
							// reaches Integer.valueOf. For example, cut "1" with 15 sends "1,15",
							// while 45 is refused with the OrderSet_0049_Interval tip.
							if ("-1".equals(OrderSet_0049_CutOil)) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								if (OrderSet_0049_IntervalEdit.getText()
										.toString().length() > 0
										&& Integer
										.valueOf(OrderSet_0049_IntervalEdit
												.getText().toString()) >= 1
												&& Integer
												.valueOf(OrderSet_0049_IntervalEdit
														.getText()
														.toString()) <= 30) {

									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField(
														"mShowing");
										field.setAccessible(true);
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
									asyncSendCommandToDevices_Peltera
									.executeOnExecutor(
											Executors
											.newCachedThreadPool(),
											"0049",
											OrderSet_0049_CutOil
											+ ","
											+ OrderSet_0049_IntervalEdit
											.getText()
											.toString());
									progressDialog.show();
								} else {
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField(
														"mShowing");
										field.setAccessible(true);
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
									Toast.makeText(
											context,
											context.getResources()
											.getString(
													R.string.OrderSet_0049_Interval),
													Toast.LENGTH_SHORT)
													.show();
								}
							}
						}else if ("0050".equals(id)) {
							asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
							asyncSendCommandToDevices_Peltera
							.executeOnExecutor(
									Executors
									.newCachedThreadPool(),
									"0050",
									"");
							progressDialog.show();
						}else if ("1010".equals(id)) {// 毫米波雷达启用/关闭
							// Requires a radar choice. "1" or "0" is sent.
							if ("-1".equals(OrderSet_1010)) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors
										.newCachedThreadPool(),
										"1010",
										OrderSet_1010);
								progressDialog.show();
							}
						}  
						else if ("1031".equals(id)) {// 设防间隔设置
							// Requires an interval choice. "1" or "2" is sent.
							if ("-1".equals(OrderSet_1031)) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors
										.newCachedThreadPool(),
										"1031",
										OrderSet_1031);
								progressDialog.show();
							}
						}
						else if ("1032".equals(id)) {// 碰撞灵敏度
							// Requires a sensitivity level. "1" to "3" is sent.
							if ("-1".equals(OrderSet_1032)) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors
										.newCachedThreadPool(),
										"1032",
										OrderSet_1032);
								progressDialog.show();
							}
						}
						else if ("1050".equals(id)) {// 一毫米雷达开关
							// Requires the switch choice. "1" or "0" is sent.
							if ("-1".equals(OrderSet_1050)) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors
										.newCachedThreadPool(),
										"1050",
										OrderSet_1050);
								progressDialog.show();
							}
						} 
						else if ("1060".equals(id)) {// 夜反模块信号强度
							// Requires a strength level. "1" to "4" is sent.
							if ("-1".equals(OrderSet_1060)) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors
										.newCachedThreadPool(),
										"1060",
										OrderSet_1060);
								progressDialog.show();
							}
						} 
						else if ("2011".equals(id)) {// 油量油箱基准油量
							// An empty box is refused. Otherwise the trimmed number must be 1–24
							// and is sent as typed, for example "12". Values outside that range
							// are refused with the tip string that the 0045 range check also uses.
							if (OrderSet_2011_EditText.getText()
									.toString().trim().equals("")) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.App_EnterEmpte),
												Toast.LENGTH_SHORT).show();
							} else {
								if (Integer
										.valueOf(OrderSet_2011_EditText
												.getText().toString()
												.trim()) <= 24
												&& Integer
												.valueOf(OrderSet_2011_EditText
														.getText()
														.toString()
														.trim()) >= 1) {
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField(
														"mShowing");
										field.setAccessible(true);
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}

									asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
									asyncSendCommandToDevices_Peltera
									.executeOnExecutor(
											Executors
											.newCachedThreadPool(),
											"2011",
											OrderSet_2011_EditText.getText().toString().trim());
									progressDialog.show();
								} else {
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField(
														"mShowing");
										field.setAccessible(true);
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
									Toast.makeText(
											context,
											context.getResources()
											.getString(
													R.string.OrderSet_0045_AutomaticFortificationTime_Tips),
													Toast.LENGTH_SHORT)
													.show();
								}
							}
						} else if ("2023".equals(id)) {// sim号
							// Text of 11 or more characters is sent as "1," plus the trimmed text.
							// Shorter text is sent only when it is empty, which gives "1,". Any
							// other short entry keeps the dialog open with the 11-digit toast. For
							// example, "12345" is refused and "" sends "1,". Length is measured on
							// the untrimmed text.
							if (OrderSet_2023_EditText.getText().toString().length()<11){
								if (OrderSet_2023_EditText.getText().toString()
										.equals("")) {
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
									asyncSendCommandToDevices_Peltera
									.executeOnExecutor(
											Executors
											.newCachedThreadPool(),
											"2023",
											"1,"+OrderSet_2023_EditText.getText()
											.toString().trim());
									progressDialog.show();
								} else {
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField(
														"mShowing");
										field.setAccessible(true);
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
									Toast.makeText(
											context,
											"输入限制为11位",
											Toast.LENGTH_SHORT)
											.show();
								}
							}else{
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors
										.newCachedThreadPool(),
										"2023",
										"1,"+OrderSet_2023_EditText.getText()
										.toString().trim());
								progressDialog.show();
							}
						} 
						else if ("1020".equals(id)) {// 透传功能
							// Requires the switch choice. "1" or "0" is sent.
							if ("-1".equals(OrderSet_1020)) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors
										.newCachedThreadPool(),
										"1020",
										OrderSet_1020);
								progressDialog.show();
							}
						}else if ("2012".equals(id)) {//ACC 定时上传
							// The picker is read here instead of relying on the field, so the time
							// sent is what the picker shows at confirm. For example, 18:00 gives
							// "1,1800".
							int hour = OrderSet_2012_TimePicker.getCurrentHour();
							int minute = OrderSet_2012_TimePicker.getCurrentMinute();
							String Hour, Minute;
							if (hour < 10)
								Hour = "0" + hour;
							else
								Hour = "" + hour;
							if (minute < 10)
								Minute = "0" + minute;
							else
								Minute = "" + minute;
							OrderSet_2012 = "1,"+Hour+ Minute;
							if ("-1".equals(OrderSet_2012)) {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.OrderSet_null),
												Toast.LENGTH_SHORT).show();
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
								asyncSendCommandToDevices_Peltera
								.executeOnExecutor(
										Executors
										.newCachedThreadPool(),
										"2012",
										OrderSet_2012);
								progressDialog.show();
							}
						}else if ("2030".equals(id)) {
							// 2030 is sent with an empty value and always closes the dialog.
							asyncSendCommandToDevices_Peltera = new AsyncSendCommandToDevices_Peltera();
							asyncSendCommandToDevices_Peltera
							.executeOnExecutor(
									Executors
									.newCachedThreadPool(),
									"2030",
									"");
							progressDialog.show();
						}
					}
				});
		// Sets mShowing back to true before cancel. After a refused confirm the flag is false, and
		// cancel would otherwise leave the dialog on screen.
		builder.setNegativeButton(
				context.getResources().getString(R.string.App_Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.cancel();
					}
				});
		// A new dialog each time, so mShowing starts out true and the flag tricks above affect
		// only this dialog.
		builder.create().show();
	}


	/**
	 * 功能：发送SMS指令
	 * 
	 * @param phoneNumber
	 *            手机号码
	 * @param message
	 *            命令内容
	 */
	// ---sends an SMS message to another device---
	private void sendSMS(String phoneNumber, String message) {
		SmsManager sms = SmsManager.getDefault();
		// Every part uses the same sent PendingIntent (request code 0, no flags). When the result
		// for a part is known, it broadcasts "SENT_SMS_ACTION" to smsSentReceiver.
		Intent sentIntent = new Intent("SENT_SMS_ACTION");
		PendingIntent sentPI = PendingIntent
				.getBroadcast(this, 0, sentIntent, 0);
		// 70 characters is the one-part limit for 16-bit encoded text. Longer messages are split
		// with divideMessage and each part is sent on its own, so a split message can raise one
		// status toast per part.
		if (message.length() > 70) {
			ArrayList<String> msgs = sms.divideMessage(message);
			for (String msg : msgs) {
				sms.sendTextMessage(phoneNumber, null, msg, sentPI, null);
			}
		} else {
			sms.sendTextMessage(phoneNumber, null, message, sentPI, null);
		}
	}

	/**
	 * 功能：发送指令回执
	 */
	private BroadcastReceiver smsSentReceiver = new BroadcastReceiver() {
		// Only RESULT_OK counts as sent. Every other result code shows SendFailed.
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(context, R.string.SendSuccess, Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(context, R.string.SendFailed, Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	/**
	 * 功能：时间选择回调，生成ACC定时上传参数
	 */
	TimePickerDialog.OnTimeSetListener setting = new TimePickerDialog.OnTimeSetListener() {
		// Builds the same "1,HHmm" form as the inline picker listener, for example 23:45 gives
		// "1,2345".
		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			String Hour, Minute;
			if (hour < 10)
				Hour = "0" + hour;
			else
				Hour = "" + hour;
			if (minute < 10)
				Minute = "0" + minute;
			else
				Minute = "" + minute;
			OrderSet_2012 = "1,"+Hour+ Minute;
		}
	};

	/**
	 * 功能：重载onResume，获取设备详细信息
	 */
	@Override
	protected void onResume() {
		// Shown before the task starts, and the device-detail task dismisses it. Running on every
		// resume refreshes deviceSIM after the user comes back from the device-detail screen
		// opened for a missing SIM.
		progressDialog.show();
		asyncTaskGetDeviceDetail = new AsyncTaskGetDeviceDetail();
		asyncTaskGetDeviceDetail.executeOnExecutor(Executors
				.newCachedThreadPool());// 异步获取设备详细信息
		super.onResume();
	}

	/**
	 * Sends one command to the server. params[0] is the OrderID and params[1] is the value string.
	 * The returned string is parsed as an integer state unless it is "NetworkError".
	 */
	class AsyncSendCommandToDevices_Peltera extends
	AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// These fields are saved here so onPostExecute knows which list entries to update once
			// the state says the send succeeded.
			CommandID = params[0];
			CommandValue = params[1];
			sendCommandToDevicesDAL = new SendCommandToDevicesDAL();
			// Device and user identity are read from preferences on every send. Missing keys
			// become -1 or empty strings and are passed on unchanged.
			return sendCommandToDevicesDAL.returnSendCommandToDevices(
					globalVariablesp.getInt("DeviceID", -1),
					globalVariablesp.getString("DeviceModel", ""), params[0],
					params[1], globalVariablesp.getInt("UserID", -1),
					globalVariablesp.getString("UserName", ""));
		}

		@Override
		protected void onPostExecute(String result) {
			// State 2 is reported as failure and state 0 as abnormal. Any state above 10 counts as
			// success. States 1 to 10 and negative values show no toast and only dismiss the
			// spinner.
			if (!result.equals("NetworkError")) {
				int state = Integer.valueOf(result).intValue();
				if (state == 2) {// 指令下发失败
					progressDialog.dismiss();
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_Status_Failure),
									Toast.LENGTH_SHORT).show();
				} else if (state == 0) {// 指令异常
					progressDialog.dismiss();
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_Status_Abnormal),
									Toast.LENGTH_SHORT).show();
				} else if (state > 10) {// 下达成功
					progressDialog.dismiss();
					// Every entry with the sent OrderID gets the new value, so the next dialog for
					// that command is filled with what was just sent. For example, after 0040 with
					// "600", reopening checks the second interval button.
					for (int i = 0; i < orderSetModelList.size(); i++) {
						if (CommandID.equals(orderSetModelList.get(i).OrderID)) {
							orderSetModelList.get(i).cmdvalue = CommandValue;
						}
					}
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.OrderSet_SendSuccess),
									Toast.LENGTH_LONG).show();
				}
			} else
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.App_Tips_NetworkFailMessage),
								Toast.LENGTH_SHORT).show();
			// Dismissed on every path, including the network-error branch, which has no dismiss of
			// its own.
			progressDialog.dismiss();
		}
	}

	/**
	 * Fetches the details of the stored device. The SIM number used by the SMS commands comes from
	 * here.
	 */
	class AsyncTaskGetDeviceDetail extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			getDeviceDetailDAL = new GetDeviceDetailDAL();
			return getDeviceDetailDAL
					.returnGetDeviceDetail(globalVariablesp.getInt("DeviceID",
							-1));
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a result other than "NetworkError" with state Constant.State_0 replaces
			// deviceInfoModel. Any other state keeps the previous model and shows no toast.
			if (result.equals("NetworkError") == false) {
				if (getDeviceDetailDAL.returnstate() == Constant.State_0) {
					deviceInfoModel = getDeviceDetailDAL
							.returnDeviceInfoModel();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.App_Tips_NetworkFailMessage),
								Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}

	}

	/**
	 * Polls for a reply for params[0]: up to 12 attempts, 5000 ms apart, so about 60 seconds in
	 * all when no reply ever comes.
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			String returnStr = "";
			// Each attempt uses a new DAL, and a non-empty reply returns at once. A thrown
			// exception records "NetworkError", but polling goes on and a later empty reply
			// overwrites it. So "NetworkError" remains only if the last attempt made, or the one
			// just before an interrupt, threw.
			for (int i = 1; i <= 12; i++) {
				try {
					getResponseDAL = new GetResponseDAL();
					returnStr = getResponseDAL.returnGetResponse(params[0]);
					if (returnStr.equals("") == false)
						return returnStr;
				} catch (Exception e) {
					returnStr = "NetworkError";
				}
				try {
					// An interrupt from cancel(true) ends the polling.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					return returnStr;
				}
			}
			return returnStr;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result means no reply within the polling window. Any non-empty result
			// other than "NetworkError" shows the success toast.
			if (result.equals("")) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.OrderSet_SendFailure),
								Toast.LENGTH_SHORT).show();
			} else if (result.equals("NetworkError")) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.App_Tips_NetworkFailMessage),
								Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.OrderSet_SendSuccess),
								Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}

	/**
	 * Loads the command list for the stored DeviceID in the language from GetLanguage. The result
	 * replaces orderSetModelList.
	 */
	class AsyncGetCommandSetByDeviceID extends
	AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			getCommandSetByDeviceIDDAL = new GetCommandSetByDeviceIDDAL();
			return getCommandSetByDeviceIDDAL
					.getGetCommandSetByDeviceID(
							globalVariablesp.getInt("DeviceID", -1),
							toolClass.GetLanguage());
		}

		@Override
		protected void onPostExecute(String result) {
			// On success the field is replaced by the returned list, and a new adapter is bound to
			// that same list, which the click handler also reads. A network error or a state other
			// than Constant.State_0 shows a toast and leaves the list as it was.
			if (result.equals("NetworkError") == false) {
				if (getCommandSetByDeviceIDDAL.returnstate() == Constant.State_0) {
					orderSetModelList = getCommandSetByDeviceIDDAL
							.returnCommandSetList();
					orderSetListAdapter = new OrderSetListAdapter(context,
							orderSetModelList);
					listView.setAdapter(orderSetListAdapter);
					progressDialog.dismiss();
					// An empty list is still bound, so the view shows nothing, and the toast tells
					// the user there are no commands.
					if (orderSetModelList.size() == 0) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.OrderSet_OrderListEmpty),
										Toast.LENGTH_SHORT).show();
					}
				} else {
					// 提示获对不起，获取数据失败
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.App_LoadingFailure),
									Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.App_Tips_NetworkFailMessage),
								Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
		}
	}
}
