/*
 * Responds to a selection in AccountActivity's residence spinner by revealing the activity's
 * sub-class spinner and filling it from the string-array resource that matches the chosen
 * position. Positions zero through eight each map to their own residence_sub array. Each array is
 * shown with the platform's simple spinner item and dropdown layouts.
 */
package com.zenrivio.mirakano.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

class ResidenceSpinnerListener implements AdapterView.OnItemSelectedListener {
    /**
     * The activity whose subClassSpinner field is updated; that field must already be set when the
     * first selection event arrives.
     */
    final AccountActivity activity;

    ResidenceSpinnerListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The sub spinner is made visible before the switch, so it shows even for a position
        // outside zero to eight, where its adapter is left unchanged.
        activity.subClassSpinner.setVisibility(View.VISIBLE);
        // Example: the fourth entry is position 3 and loads residence_sub_three; every case builds
        // its adapter the same way and differs only in the array.
        switch(position){
            case 0:
                // createFromResource builds a fresh adapter over the array on each selection; the
                // dropdown layout is set before the adapter is attached, so the opened list uses
                // it.
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                        activity, R.array.residence_sub_zero, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activity.subClassSpinner.setAdapter(adapter);
                break;
            case 1:
                ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
                        activity, R.array.residence_sub_one, android.R.layout.simple_spinner_item);
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activity.subClassSpinner.setAdapter(adapter1);
                break;
            case 2:
                ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
                        activity, R.array.residence_sub_two, android.R.layout.simple_spinner_item);
                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activity.subClassSpinner.setAdapter(adapter2);
                break;
            case 3:
                ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(
                        activity, R.array.residence_sub_three, android.R.layout.simple_spinner_item);
                adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activity.subClassSpinner.setAdapter(adapter3);
                break;
            case 4:
                ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(
                        activity, R.array.residence_sub_four, android.R.layout.simple_spinner_item);
                adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activity.subClassSpinner.setAdapter(adapter4);
                break;
            case 5:
                ArrayAdapter<CharSequence> adapter5 = ArrayAdapter.createFromResource(
                        activity, R.array.residence_sub_five, android.R.layout.simple_spinner_item);
                adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activity.subClassSpinner.setAdapter(adapter5);
                break;
            case 6:
                ArrayAdapter<CharSequence> adapter6 = ArrayAdapter.createFromResource(
                        activity, R.array.residence_sub_six, android.R.layout.simple_spinner_item);
                adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activity.subClassSpinner.setAdapter(adapter6);
                break;
            case 7:
                ArrayAdapter<CharSequence> adapter7 = ArrayAdapter.createFromResource(
                        activity, R.array.residence_sub_seven, android.R.layout.simple_spinner_item);
                adapter7.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activity.subClassSpinner.setAdapter(adapter7);
                break;
            case 8:
                ArrayAdapter<CharSequence> adapter8 = ArrayAdapter.createFromResource(
                        activity, R.array.residence_sub_eight, android.R.layout.simple_spinner_item);
                adapter8.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                activity.subClassSpinner.setAdapter(adapter8);
                break;
        }
    }

    /**
     * Clearing the selection leaves the sub spinner and its adapter as they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

} // end ResidenceSpinnerListener
