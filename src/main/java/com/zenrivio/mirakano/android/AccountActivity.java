/*
 * Drives an account-registration form. onCreate binds the views and sends most clicks to onClick,
 * which opens the inherited image-source dialog, a date picker, or the residence spinner panel. On
 * the register click, validateInput checks the fields in a fixed order. The first failure is shown
 * as a toast; if all pass, submitAccount packs every field into a Bundle and hands it to the
 * client with an AccountCallback. photoAttached is kept in step with the delete icon and the uri
 * held in MirakanoUtil by onImageLoaded and resetPhoto. saveUserAndLogin stores the returned id
 * and session key, and goToMain then opens MainActivity.
 */
package com.zenrivio.mirakano.android;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends CameraActivity implements View.OnClickListener {

	private TextView					skipButtonView;
	private TextView					residenceView;
	private EditText					nicknameInput;
	private ToggleButton				genderToggle;
	private EditText					commentInput;
	private EditText					lineInput;
	private EditText					kakaoInput;
	private EditText					skypeInput;
	private EditText					wechatInput;
	private ToggleButton				messageNotifyToggle;
	private ToggleButton				visitNotifyToggle;
	private ToggleButton				typeNotifyToggle;
	private ScrollView					scrollView;
	private ImageView					deletePhotoView;
	private RoundView					photoView;
	private Button						loginButton;
	private Button						rulesButton;
	private Spinner						mainClassSpinner;
	/**
	 * Package-private, so other classes in this package can reach it directly.
	 */
	Spinner								subClassSpinner;
	private Button						confirmButton;
	private LinearLayout				residenceLayout;
	/**
	 * True only while a decoded thumbnail is on screen; validateInput refuses to submit while it
	 * is false, and the add-photo click opens the source dialog only while it is false.
	 */
	private boolean						photoAttached	= false;
	/**
	 * Target size in pixels handed to CameraActivity.decodeScaledBitmap through getThumbnailWidth
	 * and getThumbnailHeight.
	 */
	private int							thumbnailWidth	= 128;
	private int							thumbnailHeight	= 128;
	TextView							birthdayView;

	private void showToast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Expects data.id to be a numeric string and data.sessionKey to be present. A bad id throws
	 * before anything is stored, but a missing sessionKey throws after the user is already set in
	 * MirakanoUtil.
	 */
	void saveUserAndLogin(JSONObject result) throws JSONException {
		UserInfo user = new UserInfo();
		user.setUserId(Integer.parseInt(result.getJSONObject("data").getString("id")));
		MirakanoUtil.currentInstance().setCurrentUser(user);
		MirakanoUtil.currentInstance().setSessionKey(result.getJSONObject("data").getString("sessionKey"));
		MirakanoUtil.currentInstance().clearContactsFirst(true);
		goToMain();
	}

	/**
	 * Mode 0 gives 'm' when the gender toggle is checked and 'f' otherwise. Modes 1 to 3 give '1'
	 * or '0' for their notification toggles, and any other mode gives a tab character.
	 */
	private char getGenderCode(int mode) {
		// mode 0 = gender
		// mode 1 = message notify
		// mode 2 = visit notify
		// mode 3 = type notify
		char ch = '0';
		switch (mode) {
			case 0:
				if (genderToggle.isChecked()) {
					ch = 'm';
				} else {
					ch = 'f';
				}
				break;

			case 1:
				if (messageNotifyToggle.isChecked()) {
					ch = '1';
				} else {
					ch = '0';
				}
				break;

			case 2:
				if (visitNotifyToggle.isChecked()) {
					ch = '1';
				} else {
					ch = '0';
				}
				break;

			case 3:
				if (typeNotifyToggle.isChecked()) {
					ch = '1';
				} else {
					ch = '0';
				}
				break;

			default:
				ch = '\t';
		}
		return ch;
	}

	/**
	 * Replaces every slash and appends a fixed time, so "1990/05/20" becomes "1990-05-20 09:00";
	 * nothing else is checked.
	 */
	private String formatBirthday(String text) {
		String result = text.replace("/", "-");
		result = result + " 09:00";
		return result;
	}

	/**
	 * Strips only ordinary spaces, so a nickname of three spaces counts as blank but one made of
	 * tabs does not.
	 */
	private boolean isNotBlank(String text) {
		String input = text.replaceAll(" ", "");
		if (input.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Clearing the uri in MirakanoUtil as well as the view means a later submit no longer carries
	 * the removed photo.
	 */
	private void resetPhoto() {
		photoView.setImageResource(R.drawable.btn_selecter_photo);
		photoAttached = false;
		MirakanoUtil.currentInstance().setUri((Uri) null);
		deletePhotoView.setVisibility(View.GONE);
	}

	/**
	 * Set when the residence panel is first opened and not cleared here; resetForm uses it to
	 * decide whether to reset the spinner and hide the panel.
	 */
	private boolean residenceShown;

	private void showResidenceOptions() {
		if (residenceLayout.getVisibility() != View.VISIBLE) {
			residenceLayout.setVisibility(View.VISIBLE);
		}
		residenceShown = true;
	}

	private void submitAccount() throws UnsupportedEncodingException {
		Bundle bundle = new Bundle();
		// The residence text is expected as main/sub, as written by the spinner confirm click, so
		// index 1 is the sub-class name passed to getCountryCode. Text without a slash throws
		// ArrayIndexOutOfBoundsException here.
		String[] localhostTemporaryFixer = residenceView.getText().toString().split("/");
		bundle.putString("nickname", nicknameInput.getText().toString());
		bundle.putString("birth", formatBirthday(birthdayView.getText().toString()));
		bundle.putString("gender", String.valueOf(getGenderCode(0)));
		bundle.putInt("region", MirakanoUtil.currentInstance().getCountryCode(localhostTemporaryFixer[1]));
		bundle.putBoolean("termAgreed", true);
		// String.valueOf turns a null uri into the text "null" rather than dropping the key.
		bundle.putString("profileImage", String.valueOf(MirakanoUtil.currentInstance().getUri()));
		bundle.putString("lineId", lineInput.getText().toString());
		bundle.putString("kakaoId", kakaoInput.getText().toString());
		bundle.putString("skypeId", skypeInput.getText().toString());
		bundle.putString("wechatId", wechatInput.getText().toString());
		bundle.putString("comment", commentInput.getText().toString());
		bundle.putBoolean("typeNotify", typeNotifyToggle.isChecked());
		bundle.putBoolean("msgNotify", messageNotifyToggle.isChecked());
		bundle.putBoolean("visitNotify", visitNotifyToggle.isChecked());

		// Shows the progress dialog unless one exists and is already showing, so a dialog on
		// screen is left as it is.
		if (hasProgressDialog()) {
			if (!isProgressDialogShowing()) {
				showProgressDialog();
			}
		} else {
			showProgressDialog();
		}
		// The result arrives later through AccountCallback, which holds this activity.
		MirakanoUtil.currentInstance().getClient().registerAccount(bundle, new AccountCallback(this));
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in the task
	 * instead of stacking a new one over them.
	 */
	private void goToMain() {
		MirakanoUtil.currentInstance().saveNotificationSettings(getGenderCode(1), getGenderCode(2), getGenderCode(3));
		Intent i = new Intent(AccountActivity.this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * The first failing check wins, in this order: nickname, residence, birthday, photo, then age.
	 * A form with an empty nickname and no photo reports only the nickname. Age is checked last,
	 * after the birthday is known to be non-empty.
	 */
	private int validateInput() {
		if (!isNotBlank(nicknameInput.getText().toString())) {
			return ERROR_NICKNAME;
		} else if (residenceView.getText().equals("")) {
			return ERROR_RESIDENCE;
		} else if (birthdayView.getText().equals("")) {
			return ERROR_BIRTHDAY;
		} else if (!photoAttached) {
			return ERROR_PHOTO;
		} else if (!MirakanoUtil.currentInstance().isAdult(birthdayView.getText().toString())) {
			return ERROR_AGE;
		} else {
			return RESULT_OK_CODE;
		}
	}

	private void resetForm() {
		nicknameInput.setText("");
		birthdayView.setText("");
		genderToggle.setChecked(true);
		commentInput.setText("");
		lineInput.setText("");
		kakaoInput.setText("");
		skypeInput.setText("");
		wechatInput.setText("");
		messageNotifyToggle.setChecked(true);
		visitNotifyToggle.setChecked(true);
		typeNotifyToggle.setChecked(true);
		if (residenceShown) {
			mainClassSpinner.setSelection(0);
			residenceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Overrides the CameraActivity hook, whose base version throws, so picked photos are scaled to
	 * thumbnailWidth by thumbnailHeight.
	 */
	@Override
	protected int getThumbnailWidth() {
		Log.d("getThumbnailWidth", String.valueOf(thumbnailWidth));
		return thumbnailWidth;
	}

	@Override
	protected int getThumbnailHeight() {
		Log.d("getThumbnailWidth", String.valueOf(thumbnailHeight));
		return thumbnailHeight;
	}

	/**
	 * photoBitmap is the static field set by CameraActivity. It is null when decoding failed or
	 * the target size was not positive, and then the form stays without a photo.
	 */
	@Override
	protected void onImageLoaded() {
		if (photoBitmap != null) {
			photoView.setImageBitmap(photoBitmap);
			photoAttached = true;
			deletePhotoView.setVisibility(View.VISIBLE);
		} else {
			Log.d("PHOTO_URI", "THIS THUMBNAIL IS NULL");
			photoAttached = false;
		}
	}

	/**
	 * Only asks MirakanoUtil to prepare the EULA document; an IOException is printed and otherwise
	 * ignored.
	 */
	protected void flushSession() {
		try {
			MirakanoUtil.currentInstance().prepareEulaDocument();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * These are final with constant initializers, which makes them constant expressions usable as
	 * the switch labels in onClick; they only need to be distinct.
	 */
	private final int	ERROR_NICKNAME	= 9000;
	private final int	ERROR_RESIDENCE	= 9001;
	private final int	ERROR_PHOTO		= 9002;
	private final int	ERROR_BIRTHDAY	= 9003;
	private final int	ERROR_AGE		= 9004;
	private final int	RESULT_OK_CODE	= 9999;

	/**
	 * Created once per activity instance and reused by every date picker this activity opens.
	 */
	private DatePickerDialog.OnDateSetListener	birthdayListener = new AccountDateSetListener(this);

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

			// Clears every field, then closes the activity without registering.
			case R.id.account_skip: {
				resetForm();
				finish();
				break;
			}

			// Ignored while a photo is attached; the delete icon must clear it first.
			case R.id.account_add_photo: {
				if (!photoAttached) {
					showImageSourceDialog();
				}
				break;
			}

			case R.id.account_del_photo: {
				resetPhoto();
				break;
			}

			case R.id.account_residence: {
				showResidenceOptions();
				break;
			}

			case R.id.account_birthday: {
				// Presets the picker to today's month and day, 21 years back. DatePickerDialog
				// months are zero-based, so a formatted month of 3 is passed as index 2.
				long currentTime = System.currentTimeMillis();
				Date currentDate = new Date(currentTime);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String current = dateFormat.format(currentDate);
				String[] currentElements = current.split("-");
				DatePickerDialog picker = new DatePickerDialog(this, birthdayListener, Integer.parseInt(currentElements[0])-21,
						Integer.parseInt(currentElements[1]) - 1, Integer.parseInt(currentElements[2]));
				picker.show();
				break;
			}

			case R.id.account_and_login: {
				switch (validateInput()) {

					case ERROR_AGE: {
						showToast(getResources().getString(R.string.ACCOUNT_ALERT_AGE));
						break;
					}

					case ERROR_RESIDENCE: {
						showToast(getResources().getString(R.string.ACCOUNT_ALERT_RESIDENCE));
						break;
					}

					case ERROR_NICKNAME: {
						showToast(getResources().getString(R.string.ACCOUNT_ALERT_NICKNAME));
						break;
					}

					case ERROR_PHOTO: {
						showToast(getResources().getString(R.string.ACCOUNT_ALERT_PHOTO));
						break;
					}

					case ERROR_BIRTHDAY: {
						showToast(getResources().getString(R.string.ACCOUNT_ALERT_BIRTHDAY));
						break;
					}

					// Reached only when every check passed. An UnsupportedEncodingException from
					// submitAccount is printed and the form stays open.
					case RESULT_OK_CODE: {
						try {
							submitAccount();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					}
					default:
				}
				break;
			}

			case R.id.spinner_confirm: {
				// The main/sub text is written only while the sub-class spinner is visible;
				// otherwise the click does nothing and the panel stays open.
				if (subClassSpinner.getVisibility() == View.VISIBLE) {
					residenceView.setText(mainClassSpinner.getSelectedItem().toString() + "/"
							+ subClassSpinner.getSelectedItem().toString());
					residenceLayout.setVisibility(View.GONE);
				}
				break;
			}

			default:
		}
	}

	/**
	 * Binds each view and listener that onClick's ids rely on. The main-class spinner is filled
	 * from the residence_main_class array, while subClassSpinner gets no adapter here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		overridePendingTransition(R.anim.slide_down, R.anim.slide_up);

		skipButtonView = (TextView) findViewById(R.id.account_skip);
		skipButtonView.setOnClickListener(this);
		birthdayView = (TextView) findViewById(R.id.account_birthday);
		birthdayView.setOnClickListener(this);
		residenceView = (TextView) findViewById(R.id.account_residence);
		residenceView.setOnClickListener(this);
		nicknameInput = (EditText) findViewById(R.id.account_name);
		genderToggle = (ToggleButton) findViewById(R.id.account_gender);
		commentInput = (EditText) findViewById(R.id.account_comment);

		lineInput = (EditText) findViewById(R.id.account_sns_line);
		kakaoInput = (EditText) findViewById(R.id.account_sns_kakao);
		skypeInput = (EditText) findViewById(R.id.account_sns_skype);
		wechatInput = (EditText) findViewById(R.id.account_sns_wechat);
		scrollView = (ScrollView) findViewById(R.id.account_scroll);

		messageNotifyToggle = (ToggleButton) findViewById(R.id.account_push_msg);
		visitNotifyToggle = (ToggleButton) findViewById(R.id.account_push_visit_log);
		typeNotifyToggle = (ToggleButton) findViewById(R.id.account_push_type);

		residenceLayout = (LinearLayout) findViewById(R.id.spinner_setter);
		photoView = (RoundView) findViewById(R.id.account_add_photo);
		photoView.setOnClickListener(this);
		deletePhotoView = (ImageView) findViewById(R.id.account_del_photo);
		deletePhotoView.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.account_and_login);
		loginButton.setOnClickListener(this);
		mainClassSpinner = (Spinner) findViewById(R.id.residence_class);
		subClassSpinner = (Spinner) findViewById(R.id.residence_sub_class);
		confirmButton = (Button) findViewById(R.id.spinner_confirm);
		confirmButton.setOnClickListener(this);
		rulesButton = (Button) findViewById(R.id.rules_police);
		rulesButton.setOnClickListener(new AccountClickListener(this));
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.residence_main_class,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mainClassSpinner.setAdapter(adapter);

		mainClassSpinner.setOnItemSelectedListener(new ResidenceSpinnerListener(this));
	}

	/**
	 * Back first hides an open residence panel and returns false without calling the default
	 * handler. Any other key, or back with the panel hidden, goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && residenceLayout.getVisibility() == View.VISIBLE) {
			residenceLayout.setVisibility(View.GONE);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
