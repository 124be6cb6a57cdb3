/*
 * Shows the signed-in user's profile for editing and sends the changes back to the server.
 * onCreateView inflates the layout, takes the "data" object of MirakanoUtil's stored JSON as
 * profileData, binds the views in bindViews, and then fillProfile copies the profile fields,
 * images and notification preferences into them. onClick dispatches every tap: residence opens the
 * two-level region spinners, birthday opens a date picker, and save runs validateInput, then
 * either restores the stored value with a toast or calls saveProfile. After a successful update,
 * ProfileUpdateCallback clears profileImageChanged and calls reloadProfile, which stores the
 * notification toggles and fetches the user info for MainActivity. shownSubRegions and
 * profileImageChanged are state that the click handlers and the callbacks share.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.a.a.f_2;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks; bindViews registers this fragment as the click listener for
 * residence, birthday, thumbnail, save, delete, terms and region-confirm.
 */
public class MyPageFragment extends Fragment implements View.OnClickListener {
	
	private View rootView;
	private EditText nicknameInput, commentInput, lineInput, kakaoInput, skypeInput, wechatInput;
	private ToggleButton genderToggle, messageToggle, visitToggle, typeToggle;
	private RoundView thumbnail;
	private JSONObject profileData;
	private TextView residenceText;
	TextView birthdayText;
	private LinearLayout subPhotoLayout, regionLayout ;
	private LinearLayout myThumbnailLayout ;
	private Spinner mainRegionSpinner, subRegionSpinner;
	private Button termsButton, deleteAccountButton, regionConfirmButton, saveButton;
	/**
	 * Set to true by openRegionPicker each time it runs.
	 */
	private boolean regionInitialized=false;
	// The main region whose sub list the sub spinner holds; -1 before the first fill.
	private int shownSubRegions = -1;
	/**
	 * Five density-independent pixels converted to pixels in onCreateView; used only to size the
	 * thumbnails.
	 */
	private float spacing;
	/**
	 * A quarter of the screen width after five spacings are taken off; fillProfile derives both
	 * photo sizes from it.
	 */
	private int thumbnailSize;
	private Resources res;
	private ScreenHelper scr;
	
	/**
	 * Result codes of validateInput that onClick switches on; they only need to differ from each
	 * other.
	 */
	private final int nicknameError = 9000;
	private final int residenceError = 9001;
	private final int photoError = 9002;
	private final int birthdayError = 9003;
	private final int ageError = 9004;
	private final int noError = 9999;

	
	/*==================================================================
	 * fill the views with the profile data and load the profile images
	 *================================================================== */
	
	private View fillProfile(View view){
		// A new client is built on each call, and ProfileHeaderInterceptor is added so every
		// request it sends carries the two headers; the client is then handed to the f_2 chain
		// below.
		OkHttpClient client = new OkHttpClient();
		
		client.interceptors().add(new ProfileHeaderInterceptor());
		
        f_2.a((Context) MirakanoUtil.currentInstance().getMainActivity())
        .a(com.a.a.e.c.e.class, InputStream.class, new com.a.a.d.a.c(client));
		
		// Stays empty if profileURL cannot be read, and the load below still runs with that value.
		String imageURI="";
		
		try {
			imageURI = "https://api.example/3/" + profileData.getString("profileURL");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} 
		
		thumbnail.setScaleType(RoundView.ScaleType.CENTER_CROP);
		
		// The main thumbnail is thumbnailSize plus a ninth; for example 251 + 251/9 = 251 + 27 =
		// 278 pixels square.
		thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize + (thumbnailSize/9) ,  thumbnailSize + (thumbnailSize/9)));
		// Loads the profile URL into the round thumbnail through the f_2 chain, passing
		// R.mipmap.nothumb as a resource.
		f_2.a(MirakanoUtil.currentInstance().getMainActivity()).a(imageURI).b(R.mipmap.nothumb).a(thumbnail);
		
		try {
			final String[] detailPhotoURLArr;
			// One RoundView is created per entry of profileImages and appended to subPhotoLayout
			// in array order.
			detailPhotoURLArr = new String[profileData.getJSONArray("profileImages").length()];
			
            
			for(int i=0;i<detailPhotoURLArr.length;i++){
				detailPhotoURLArr[i] = profileData.getJSONArray("profileImages").getString(i);
                String detailPhotoURL = "https://api.example/3/" + detailPhotoURLArr[i];
			
				RoundView subPhoto = new RoundView(MirakanoUtil.currentInstance().getMainActivity());
				// Sub photos are thumbnailSize less an eighth, for example 251 - 31 = 220 pixels,
				// with 10 px margins on the top, right and bottom and none on the left.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize - (thumbnailSize / 8) , thumbnailSize - (thumbnailSize / 8));
				params.setMargins(0, 10, 10, 10);
				
				subPhoto.setLayoutParams(params);

                f_2.a(MirakanoUtil.currentInstance().getMainActivity())
                        .a(detailPhotoURL)
                        .a(R.mipmap.nothumb_detail_holder)
                        .b(R.mipmap.nothumb_detail_holder)
                        .a()
                        .a(subPhoto);

				subPhotoLayout.addView(subPhoto);
			}
			
			// The stored birth is a date-time; the part before "T" is kept and its dashes become
			// slashes, so "1990-05-21T00:00:00" shows as "1990/05/21", the form that onClick and
			// formatBirthday later split on "/".
			String birth = profileData.getString("birth");
			String birthSplitted[] = birth.split("T");
			birthSplitted[0] = birthSplitted[0].replaceAll("-", "/");
			birthdayText.setText(birthSplitted[0]);
			// The region is kept as a numeric string; its parsed value is turned into the
			// "main/sub" label by getCountryLabel.
			residenceText.setText(MirakanoUtil.currentInstance().getCountryLabel(Integer.parseInt(profileData.getString("region"))));
			// The text fields are stored Base64-encoded and decoded here; a JSONException on any
			// key skips every assignment after it in this block.
			nicknameInput.setText(MirakanoUtil.currentInstance().decodeBase64(profileData.getString("nickname")));

            commentInput.setText(MirakanoUtil.currentInstance().decodeBase64(profileData.getString("comment")));
            lineInput.setText(MirakanoUtil.currentInstance().decodeBase64(profileData.getString("lineId")));
            kakaoInput.setText(MirakanoUtil.currentInstance().decodeBase64(profileData.getString("kakaoId")));
            skypeInput.setText(MirakanoUtil.currentInstance().decodeBase64(profileData.getString("skypeId")));
            wechatInput.setText(MirakanoUtil.currentInstance().decodeBase64(profileData.getString("wechatId")));
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		try {
			
			// Any value other than "m" leaves the toggle unchecked, so checked means male;
			// toggleCode(0) maps it back to 'm' or 'f'.
			if(profileData.getString("gender").equals("m")){
				genderToggle.setChecked(true);
			}
			else{
				genderToggle.setChecked(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Notification toggles come from local preferences, not from profileData.
		messageToggle.setChecked(MirakanoUtil.currentInstance().getBooleanPref("msg_noti"));
		visitToggle.setChecked(MirakanoUtil.currentInstance().getBooleanPref("visit_noti"));
		typeToggle.setChecked(MirakanoUtil.currentInstance().getBooleanPref("type_noti"));
		return view;
	}
	
	/**
	 * Turns a toggle index into the character that is sent: 0 gives 'm' or 'f' for gender, 1 to 3
	 * give '1' or '0' for the message, visit and type notifications, and any other index gives a
	 * tab.
	 */
	private char toggleCode(int type){
		int code;
		switch(type){
		case 0: code = genderToggle.isChecked() == true ? 'm' : 'f'; break;
		case 1: code = messageToggle.isChecked() == true ? '1' : '0'; break;
		case 2: code = visitToggle.isChecked() == true ? '1' : '0'; break;
		case 3: code = typeToggle.isChecked() == true ? '1' : '0'; break;
		default: code = '\t';
		}
		return (char)code;
	}
	
	/*==================================================================
	 * key-value input check
     *================================================================== */
	
	private boolean hasText(String input){
		// input made up of spaces only counts as empty
		return input.replaceAll(" ", "").length() != 0 ? true : false;
	}
	
	/**
	 * For example "1990/05/21" becomes "1990-05-21 09:00".
	 */
	private String formatBirthday(String birth){
		// the server expects a date-time, so a fixed 09:00 is appended
		return birth.replace("/", "-") + " 09:00";
	}
	
	/* initialize the event listener callbacks */
	
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
          		
          		// The picker's month is zero-based, so month 4 is written as "05"; a zero is
          		// prefixed only for months before October (month below 9), and the day is written
          		// without padding, as in "1990/05/7".
          		@Override
          		public void onDateSet(DatePicker arg0, int year, int month, int day) {
          			String premonth="";
          			
          			if (month < 9)
                        premonth = "0";
          			
          			      birthdayText.setText(String.valueOf(year) + "/"
          						+ premonth + String.valueOf((month + 1)) + "/"
          						+ String.valueOf(day));
          			
          				
          		}
          	};
	
	/**
	 * Checks in a fixed order and returns the first failure: a nickname of only spaces, an empty
	 * residence, an empty birthday, then isAdult on the birthday text; noError only when all four
	 * pass.
	 */
	private int validateInput(){

        return !hasText(nicknameInput.getText().toString()) ? nicknameError
                :
               residenceText.getText().equals("") ? residenceError
                :
                birthdayText.getText().equals("") ? birthdayError
                :
                !MirakanoUtil.currentInstance().isAdult(birthdayText.getText().toString()) ? ageError:noError;

	}
	
	/*==================================================================
	 * populate the sub region spinner for the selected main region
     *================================================================== */
	
	
	private void populateSubRegions(int region_id){
		// idx 확인하고 적절한 값 셋팅
        subRegionSpinner.setVisibility(View.VISIBLE);
        // Records which main region the sub list belongs to, so RegionSpinnerListener does not
        // refill it when the spinner reports that same position.
        shownSubRegions = region_id;

		// Indices 0 to 8 each load their own string array; any other value leaves the previous
		// adapter in place, although the spinner is still shown and shownSubRegions is still
		// updated.
		switch(region_id) {
		  case 0 :
			ArrayAdapter<CharSequence> adapterSubZero = ArrayAdapter.createFromResource(MirakanoUtil.currentInstance().getMainActivity(), R.array.residence_sub_zero, android.R.layout.simple_spinner_item);
			adapterSubZero.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			subRegionSpinner.setAdapter(adapterSubZero);
			break;
		  case 1 :
			ArrayAdapter<CharSequence> adapterSubOne = ArrayAdapter.createFromResource(MirakanoUtil.currentInstance().getMainActivity(), R.array.residence_sub_one, android.R.layout.simple_spinner_item);
			adapterSubOne.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			subRegionSpinner.setAdapter(adapterSubOne);
			break;
		  case 2 :
			ArrayAdapter<CharSequence> adapterSubTwo = ArrayAdapter.createFromResource(MirakanoUtil.currentInstance().getMainActivity(), R.array.residence_sub_two, android.R.layout.simple_spinner_item);
			adapterSubTwo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			subRegionSpinner.setAdapter(adapterSubTwo);
			break;
		  case 3 :
			ArrayAdapter<CharSequence> adapterSubThree = ArrayAdapter.createFromResource(MirakanoUtil.currentInstance().getMainActivity(), R.array.residence_sub_three, android.R.layout.simple_spinner_item);
			adapterSubThree.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			subRegionSpinner.setAdapter(adapterSubThree);
			break;
		  case 4 :
			ArrayAdapter<CharSequence> adapterSubFour = ArrayAdapter.createFromResource(MirakanoUtil.currentInstance().getMainActivity(), R.array.residence_sub_four, android.R.layout.simple_spinner_item);
			adapterSubFour.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			subRegionSpinner.setAdapter(adapterSubFour);
			break;
		  case 5 :
			ArrayAdapter<CharSequence> adapterSubFive = ArrayAdapter.createFromResource(MirakanoUtil.currentInstance().getMainActivity(), R.array.residence_sub_five, android.R.layout.simple_spinner_item);
			adapterSubFive.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			subRegionSpinner.setAdapter(adapterSubFive);
			break;
		  case 6 :
			ArrayAdapter<CharSequence> adapterSubSix = ArrayAdapter.createFromResource(MirakanoUtil.currentInstance().getMainActivity(), R.array.residence_sub_six, android.R.layout.simple_spinner_item);
			adapterSubSix.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			subRegionSpinner.setAdapter(adapterSubSix);
			break;
		  case 7 :
			ArrayAdapter<CharSequence> adapterSubSeven = ArrayAdapter.createFromResource(MirakanoUtil.currentInstance().getMainActivity(), R.array.residence_sub_seven, android.R.layout.simple_spinner_item);
			adapterSubSeven.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			subRegionSpinner.setAdapter(adapterSubSeven);
			break;
		  case 8 :
			ArrayAdapter<CharSequence> adapterSubEight = ArrayAdapter.createFromResource(MirakanoUtil.currentInstance().getMainActivity(), R.array.residence_sub_eight, android.R.layout.simple_spinner_item);
			adapterSubEight.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			subRegionSpinner.setAdapter(adapterSubEight);
				    			break;
		}
	}

	/**
	 * Must run before fillProfile, which writes into every field assigned here.
	 */
	private void bindViews(View view){
		nicknameInput = (EditText) view.findViewById(R.id.mypage_username);
		genderToggle = (ToggleButton) view.findViewById(R.id.mypage_gender_toggle);
		thumbnail = (RoundView) view.findViewById(R.id.mypage_thumbnail);
		commentInput = (EditText)view.findViewById(R.id.mypage_comment);
		lineInput = (EditText)view.findViewById(R.id.mypage_line);
		kakaoInput = (EditText)view.findViewById(R.id.mypage_kakao);
		skypeInput = (EditText)view.findViewById(R.id.mypage_skype);
		wechatInput = (EditText)view.findViewById(R.id.mypage_wechat);
		residenceText = (TextView) view.findViewById(R.id.mapage_residence);
		residenceText.setOnClickListener(this);
		birthdayText = (TextView) view.findViewById(R.id.mypage_birthday);
		birthdayText.setOnClickListener(this);
		messageToggle = (ToggleButton) view.findViewById(R.id.mypage_toggle_msg);
		visitToggle = (ToggleButton) view.findViewById(R.id.mypage_toggle_visit);
		typeToggle = (ToggleButton) view.findViewById(R.id.mypage_toggle_type);
		subPhotoLayout = (LinearLayout) view.findViewById(R.id.mypage_sub_photo_layout);
		regionLayout = (LinearLayout)view.findViewById(R.id.mypage_region_spinner);
		mainRegionSpinner = (Spinner) view.findViewById(R.id.region_spinner_main_class);
		subRegionSpinner = (Spinner) view.findViewById(R.id.region_spinner_sub_class);
		regionConfirmButton = (Button) view.findViewById(R.id.mypage_region_confirm);
		regionConfirmButton.setOnClickListener(this);
		myThumbnailLayout = (LinearLayout) view.findViewById(R.id.my_thumbnail);
		myThumbnailLayout.setOnClickListener(this);
		saveButton = (Button) view.findViewById(R.id.mypage_save_change);
		saveButton.setOnClickListener(this);
		deleteAccountButton = (Button) view.findViewById(R.id.mypage_delete_account);
		deleteAccountButton.setOnClickListener(this);
		termsButton = (Button) view.findViewById(R.id.mypage_terms);
		termsButton.setOnClickListener(this);
		
		// The main spinner's positions are the region indices that populateSubRegions expects; the
		// listener is attached after the adapter is set.
		ArrayAdapter<CharSequence> adapterMain = ArrayAdapter.createFromResource(MirakanoUtil.currentInstance().getMainActivity(), R.array.residence_main_class, android.R.layout.simple_spinner_item);
		adapterMain.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mainRegionSpinner.setAdapter(adapterMain);
		mainRegionSpinner.setOnItemSelectedListener(new RegionSpinnerListener());
	}
	
	

	
	/* ==================================================================
	 * account actions
	 * ================================================================== */
	
	final void unregister(){
        // Sends the current user id; the outcome is handled by UnregisterCallback.
        MirakanoUtil.currentInstance().getClient().requestUnregister(MirakanoUtil.currentInstance().getUserId(), new UnregisterCallback());
	}

	/**
	 * An IOException from preparing the document is only printed.
	 */
	protected void openTerms(){
		try {
			MirakanoUtil.currentInstance().prepareEulaDocument();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Runs after a successful profile update.
	 */
	final void reloadProfile(){
		SharedPreferences pref = MirakanoUtil.currentInstance().getFocusedActivity()
                .getSharedPreferences("com.zenrivio.mirakano.android", 0);
		// The three notification settings are passed as the '1' or '0' characters from toggleCode,
		// unlike saveProfile, which sends booleans.
		MirakanoUtil.currentInstance().saveNotificationSettings(toggleCode(1), toggleCode(2), toggleCode(3));
		// The fresh user info reaches MainActivity through ProfileReloadCallback.
		MirakanoUtil.currentInstance().getClient().requestUserInfo(MirakanoUtil.currentInstance().getUserId(), new ProfileReloadCallback());
	}
	

	/**
	 * Only reached from onClick after validateInput has returned noError.
	 */
	private void saveProfile(){
		SharedPreferences pref = MirakanoUtil.currentInstance().getFocusedActivity().getSharedPreferences("com.zenrivio.mirakano.android", 0);
		// The residence text has the form "main/sub", and only the sub label at index 1 is
		// converted to a code, so the text must contain a slash.
		String oldRegion[] = residenceText.getText().toString().split("/");
		
		/* collect the values of the inputs into the bundle;
		 * the key names are the parameter names of the update request
	     */
		
		Bundle params = new Bundle();
		
		params.putString("nickname", nicknameInput.getText().toString());
		params.putString("birth", formatBirthday(birthdayText.getText().toString()));
		params.putString("gender", String.valueOf(toggleCode(0)));
		params.putInt("region", MirakanoUtil.currentInstance().getCountryCode(oldRegion[1]));
		// The image URI is sent only when a photo was taken since the last successful update;
		// otherwise the flag tells the server to keep the current image.
		if(profileImageChanged){
			params.putString("profileImage",String.valueOf(MirakanoUtil.currentInstance().getUri())); 
			params.putBoolean("newProfileImage", true);
		} else{
			params.putBoolean("newProfileImage", false);
		}
		params.putString("lineId", lineInput.getText().toString());
		params.putString("kakaoId", kakaoInput.getText().toString());
		params.putString("skypeId", skypeInput.getText().toString());
		params.putString("wechatId", wechatInput.getText().toString());
		params.putString("comment", commentInput.getText().toString());
		
		
		// notification settings
		params.putBoolean("typeNotify", typeToggle.isChecked());
		params.putBoolean("msgNotify", messageToggle.isChecked());
		params.putBoolean("visitNotify", visitToggle.isChecked());
		
		// The progress dialog shown here is dismissed by ProfileUpdateCallback, which receives
		// this same activity.
		Activity callerActivity = MirakanoUtil.currentInstance().getMainActivity();
		if(callerActivity.equals(MirakanoUtil.currentInstance().getMainActivity())){
			callerActivity = MirakanoUtil.currentInstance().getMainActivity();
			((MainActivity) callerActivity).showProgressDialog();
		}
		
		// The response is handled by ProfileUpdateCallback.
		MirakanoUtil.currentInstance().getClient().updateProfile(params, new ProfileUpdateCallback(callerActivity));
		
	}
	
	/**
	 * Acts only while the picker is hidden: it shows the picker and preselects the current
	 * residence by matching the text before the slash against the main items and the text after it
	 * against the sub items; if nothing matches, the spinners keep their previous selection.
	 */
	private void openRegionPicker(){
		
		if(regionLayout.getVisibility() != View.VISIBLE){
			regionLayout.setVisibility(View.VISIBLE);
			
			String residence = residenceText.getText().toString();
			String region[] = residence.split("/");
			
			for(int i=0;i<mainRegionSpinner.getAdapter().getCount();i++){
				if(mainRegionSpinner.getAdapter().getItem(i).equals(region[0]))
				{	
					mainRegionSpinner.setSelection(i);
					// Filling the sub list here also sets shownSubRegions to i, so when the main
					// spinner later reports position i the listener keeps this adapter and the sub
					// selection made just below.
					populateSubRegions(i);
					for(int j=0;j<subRegionSpinner.getAdapter().getCount();j++){
			    		if(subRegionSpinner.getAdapter().getItem(j).equals(region[1]))
			    		     subRegionSpinner.setSelection(j);
			    	}
				}
			}
			
		} 

		// Set whether or not the picker was already visible.
		regionInitialized = true; 
		
	}
	
	/**
	 * Shown on whichever activity MirakanoUtil reports as focused.
	 */
	private void showToast(String message){
		Toast.makeText(MirakanoUtil.currentInstance().getFocusedActivity(), message, Toast.LENGTH_SHORT ).show();
	}
	
	/**
	 * Takes the bitmap from the static CameraActivity.photoBitmap and sets profileImageChanged, so
	 * the next save sends the new image URI.
	 */
	public void onPhotoCaptured(){
		  
		  Log.d("TEST", "TEST");
		 
		  thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		  thumbnail.setImageBitmap(CameraActivity.photoBitmap);
		  
		  profileImageChanged = true;
		  
		 
	}

	@Override
	public void onClick(View view) {

		// Every clickable view that bindViews registered is dispatched by its id.
		switch(view.getId()){

		case R.id.my_thumbnail :
			(new CameraActivity()).showImageSourceDialog();
			break;

		case R.id.mapage_residence : 
			openRegionPicker(); 
			break;
			
		case R.id.mypage_birthday : 
			
			// The birthday text must be "year/month/day" with three numeric parts; the month is
			// reduced by one because DatePickerDialog counts months from zero.
			String birth[] = birthdayText.getText().toString().split("/");
			DatePickerDialog dialog = new DatePickerDialog(MirakanoUtil.currentInstance().getMainActivity(), dateSetListener, 
					                  Integer.parseInt(birth[0]), Integer.parseInt(birth[1]) - 1 , Integer.parseInt(birth[2]));
			dialog.show();
			
			break;
			
		case R.id.mypage_save_change:
			
			// Each failing check shows its alert and puts the stored profile value back into the
			// field; nothing is sent.
			switch(validateInput()){  
			      case nicknameError : 
			    	  
				showToast(getResources().getString(R.string.ACCOUNT_ALERT_NICKNAME));
				try {
					// The field is cleared and then refilled with the decoded stored nickname.
					nicknameInput.setText(null);
					nicknameInput.setText(MirakanoUtil.currentInstance().decodeBase64(profileData.getString("nickname")));
					Log.d("NAME_EDIT","/"+ nicknameInput.getText().toString() + "/");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			     break;
			     
			     
			     
			      case residenceError: 
			     
			      showToast(getResources().getString(R.string.ACCOUNT_ALERT_RESIDENCE));
				try {
					// The stored numeric region is turned back into its label, as in fillProfile.
					residenceText.setText(MirakanoUtil.currentInstance().getCountryLabel(Integer.parseInt(profileData.getString("region"))));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			      break;
			      
			  
			      
			      case photoError: 
			      showToast(getResources().getString(R.string.ACCOUNT_ALERT_PHOTO));
				break;
				
				
				
			      case birthdayError: 
			      showToast(getResources().getString(R.string.ACCOUNT_ALERT_BIRTHDAY));
				try {
					// Restores the stored birth date in the same "year/month/day" form that
					// fillProfile uses.
					String birthSplitted[] = profileData.getString("birth").split("T");
					birthSplitted[0] = birthSplitted[0].replaceAll("-", "/");
					birthdayText.setText(birthSplitted[0]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
				
				
				
			case ageError : 
			    showToast(getResources().getString(R.string.ACCOUNT_ALERT_AGE));
			try {
				String birthSplitted[] = profileData.getString("birth").split("T");
				birthSplitted[0] = birthSplitted[0].replaceAll("-", "/");
				birthdayText.setText(birthSplitted[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
			// The only path that sends the profile update.
			case noError : 
                saveProfile();
			         break;
			
		} 
					
				break;
				
		case R.id.mypage_terms : openTerms();
		break;
				
		case R.id.mypage_delete_account:
			// An analytics event is sent before the confirmation dialog is shown.
			AppController.getInstance().getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("FRAGMENT FOUR")
                    .setAction("DELETE ACCOUNT BUTTON")
                    .build());
			AlertDialog.Builder builder = new AlertDialog.Builder(MirakanoUtil.currentInstance().getFocusedActivity());
			builder.setTitle(MirakanoUtil
                    .currentInstance()
                    .getFocusedActivity()
                    .getApplicationContext().getResources()
                    .getString(R.string.CONFIRM))
                    .setMessage(
                            MirakanoUtil
                                    .currentInstance()
                                    .getFocusedActivity().getApplicationContext()
                                    .getResources()
                                    .getString(R.string.ALERT_UNREGISTER))
                    .setCancelable(false)
                    .setPositiveButton(
                            getResources().getString(R.string.YES),
                            new ConfirmUnregisterListener())
                    .setNegativeButton(
                            getResources().getString(R.string.NO),
                            new CancelDialogListener2());
            // The message TextView exists only after show(), so its gravity is set after the
            // dialog is displayed.
            AlertDialog alert = builder.create();
            alert.show();
            TextView msgTxt = (TextView) alert.findViewById(android.R.id.message);
            msgTxt.setGravity(Gravity.CENTER);
			break;
			
		case R.id.mypage_region_confirm : 
				
			// Applies only once a sub list has been shown; it writes the "main/sub" text that
			// saveProfile and openRegionPicker split on the slash, then hides the picker.
			if(subRegionSpinner.getVisibility() == View.VISIBLE){
				
				residenceText.setText(mainRegionSpinner.getSelectedItem().toString() + "/" + subRegionSpinner.getSelectedItem().toString());
				regionLayout.setVisibility(View.GONE); }
			
		}
	}
	
	/*==================================================================
	 * callback classes
     *================================================================== */
	
	boolean profileImageChanged=false;
	
	/**
	 * Copies each request through newBuilder with the x-version and x-key headers added and passes
	 * that copy on down the chain.
	 */
	class ProfileHeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            return chain.proceed(chain.request().newBuilder()
                      .addHeader("x-version", "1.0.0")
                      .addHeader("x-key", "YOUR_API_KEY")
                      .build());
        }
    }

	/**
	 * Fills the sub spinner for each newly selected main region.
	 */
	private class RegionSpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> spinner, View view, int position,
				long arg3) {
			// The spinner reports the preselection of openRegionPicker once it lays out; that
			// list is already filled and its stored sub region chosen, so it is not refilled.
			if (position == shownSubRegions) return;
			// Replaces the sub adapter, so any earlier sub selection is lost.
			populateSubRegions(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
			
		}
		
	}
	
	/**
	 * Only resultCode 1 is acted on: the current user is cleared, the session key is set to
	 * "NONE", and badge counts are refreshed when the hosting activity is the main activity.
	 */
	private class UnregisterCallback extends ApiCallback {

		@Override
		public void onResponse(int requestCode, int resultCode,
				JSONObject response, Error cause) {
			if (resultCode == 1) {
				Log.d("UNREGISTER", "SUCCESS : " + response.toString());
				MirakanoUtil.currentInstance().setCurrentUser(null);
				MirakanoUtil.currentInstance().setSessionKey("NONE");
				if( getActivity().equals(MirakanoUtil.currentInstance().getMainActivity()) ){
                    ((MainActivity) MirakanoUtil.currentInstance().getMainActivity()).refreshBadgeCounts();
				}
			} 
		}
	};

	/**
	 * Passes the fetched user data on only when resultCode is 1 and the fragment is still attached
	 * to a MainActivity; a null activity fails the instanceof check and the data is dropped.
	 */
	private class ProfileReloadCallback extends ApiCallback{

		@Override
		public void onResponse(int requestCode, int resultCode,
				JSONObject response, Error cause) {
			if (resultCode == 1) {
                FragmentActivity fa = MyPageFragment.this.getActivity();
				if (fa instanceof MainActivity) {
					((MainActivity) fa).onUserDataReceived(response);
				}
			}
				
			
		}
		
	}

	
	/**
	 * Holds the activity that showed the progress dialog, so the dialog can be dismissed on that
	 * activity.
	 */
	private class ProfileUpdateCallback extends ApiCallback{
		
		final Activity activity;
		
		ProfileUpdateCallback(Activity activity){
			this.activity = activity;
		}

		@Override
		public void onResponse(int requestCode, int resultCode, JSONObject result,
				Error cause) {
			
			// The dialog is dismissed before the result is checked, so it closes on failure as
			// well as on success.
			if(((MainActivity)activity).isProgressDialogShowing() == true )
				((MainActivity)activity).dismissProgressDialog();
			if(resultCode == 1){
				Log.d("UPDATE", "SUCCESS" + result.toString());
				// Clears the flag so the next save does not resend the image, then refreshes the
				// profile data.
				profileImageChanged = false;
				reloadProfile();
			}
			else{
				Log.d("UPDATE", "FAILED" + result.toString());
			}
		}
		
	}
	
	/**
	 * The Yes button of the delete-account dialog; it starts the unregister request.
	 */
	private class ConfirmUnregisterListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            unregister();
        }
    }

    /**
     * The No button only dismisses the dialog.
     */
    private class CancelDialogListener2 implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface arg0, int which) {
			
			arg0.dismiss();
		}
	}
	
	/*==================================================================
	 * fragment system callback functions
     *================================================================== */

    @Override
    public void onResume() {
        // Each time the fragment resumes, a screen view named after the class's simple name is
        // sent to the analytics tracker.
        super.onResume();

        Tracker tracker = ((AppController) MirakanoUtil.currentInstance().getFocusedActivity().getApplication()).getTracker();
        tracker.setScreenName(this.getClass().getSimpleName());
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Builds the view in the required order: sizes, then profileData, then bindViews, then
     * fillProfile.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.four_fragment, container, false);
		
		scr = new ScreenHelper(MirakanoUtil.currentInstance().getMainActivity());
		res = getResources();
		spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, res.getDisplayMetrics());
		
		 // For example, a 1080 px wide screen at 3x density gives spacing 15, so (1080 - 75) / 4 =
		 // 251.25, truncated to 251.
		 thumbnailSize = (int) ((scr.getScreenWidth()- spacing*5) /4);
		
		Log.d("FRAGMENT_FOUR_INDEX", "JSON_CONDITION : " + MirakanoUtil.currentInstance().getJsonObject().toString());
		
		try {
            // Read again from the stored JSON every time the view is created; on a JSONException
            // the error is only printed and profileData keeps its earlier value.
            profileData = MirakanoUtil.currentInstance().getJsonObject().getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            // 값을 가져오지 못한 것에 대한 Exception 처리
        }

		bindViews(rootView);
		return fillProfile(rootView);
	
	}



}
