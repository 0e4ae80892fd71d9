/*
 * Runs a two-step vote screen for either a street or a shop, chosen by the shouldVoteForStreet
 * intent extra, next to a slide-out menu. getCity fetches the city list, picking a city fetches
 * the streets or shops in it, and the vote button submits the chosen item with a comment. All
 * three requests report back through responseFromService, which picks the handler from the shared
 * methodId field, so that field must name the request whose answer is arriving. The vote answer
 * shows a toast and closes the screen.
 */
package com.syderex;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.MenuListActivity;
import com.google.gson.Gson;
import com.sydero.data.City;
import com.sydero.data.responseObject;
import com.sydero.proxy.NetworkConnection;
import com.sydero.proxy.ProxyInterface;
import com.sydero.sharedpref.SessionManager;
import com.syderex.adapter.SpinnerAdapter;
import com.syderex.view.MyHorizontalScrollView;

import java.net.URLEncoder;
import java.util.ArrayList;

import nl.syderex.android.R;

public class VoteLayout extends Activity implements ProxyInterface ,View.OnClickListener{
    View app;
    View menu;
    String serverUrl = "https://www.votingapp.example/api/";
    Button menuButton;
    ListView menuList;
    MenuListActivity menuListActivity;
    /**
     * Tells responseFromService which reply to expect: 1 is the city list, 2 the street or shop
     * list, and any other value the vote result.
     */
    int methodId;
    MyHorizontalScrollView scrollView;
    /**
     * Ids picked in the two spinners; both start empty and go into the request URLs as they stand.
     */
    String cityId = "" , streetOrShopeId = "";
    boolean shouldVoteForStreet = false;
    /**
     * 0 while the menu button shows its closed image and 1 while it shows the slide image; it
     * flips on each press.
     */
    int count_menu = 0;
    private ArrayList<City> arrayListForCities, arrayListForShopesOrStreet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        scrollView = (MyHorizontalScrollView) inflater.inflate(R.layout.horz_scroll_with_list_menu, null);
        setContentView(scrollView);

        // Both views must exist before inializesliderView runs, because it looks up the button in
        // app and the list in menu and hands both to the scroll view.
        menu = inflater.inflate(R.layout.horz_scroll_menu, null);
        app = inflater.inflate(R.layout.vote_layout, null);
        inializesliderView();
        intializeMainView();
    }

    private void inializesliderView() {
        menuButton = (Button) app.findViewById(R.id.menu_button);
        menuList = (ListView) menu.findViewById(R.id.list);
        menuListActivity = new MenuListActivity(this, menuList);

        // The base onClick scrolls the menu in or out, and this subclass also swaps the button
        // image in step with it.
        menuButton.setOnClickListener(new ClickListenerForScrolling(scrollView, menu) {
            public void onClick(View v) {
                super.onClick(v);
                if (count_menu == 0) {
                    menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_slide));
                    count_menu++;
                } else {
                    menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_button));
                    count_menu = 0;
                }

            }
        });
        // Order matters: index 0 is the menu that SizeCallbackForMenu narrows, and index 1 is the
        // main screen.
        final View[] children = new View[]{menu, app};

        // Scroll to app (view[1]) when layout finished.
        int scrollToViewIdx = 1;
        scrollView.initViews(children, scrollToViewIdx, new SizeCallbackForMenu(menuButton));
    }


    private void intializeMainView() {
        try {
            // Falls back to the shop vote when the extra is missing.
            shouldVoteForStreet = getIntent().getBooleanExtra("shouldVoteForStreet", false);
            String promptTxt, headerTxt, upperTxt;

            if (!shouldVoteForStreet) {
                headerTxt = getResources().getString(R.string.vote_shop);
                promptTxt = getResources().getString(R.string.shop);
                upperTxt = getResources().getString(R.string.vote_for_2013_two_shop);


            } else {
                promptTxt = getResources().getString(R.string.street);
                headerTxt = getResources().getString(R.string.vote_street);
                upperTxt = getResources().getString(R.string.vote_for_2013_two_street);
            }
            Spinner spinner = (Spinner) app.findViewById(R.id.shopSpinner);
            spinner.setPrompt(promptTxt);

            TextView upperTextView=(TextView)app.findViewById(R.id.upperText);

            upperTextView.setText(upperTxt);


            TextView titleTextView = (TextView) app.findViewById(R.id.header_text);
            titleTextView.setText(headerTxt);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            app.findViewById(R.id.nowVoteButton).setOnClickListener(this);
            // Called only after the views and texts are set, since its reply fills citySpinner.
            getCity();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getCity() {


        try {
            // Set before the request starts so that the reply is read as the city list.
            methodId = 1;

            String url = serverUrl;

            if (shouldVoteForStreet) {
                // The session token is appended as stored; if none was saved, getToken returns
                // null and the URL carries the text null.
                url += "award_streetprep_2014.php?token=" + new SessionManager(this).getToken();
            } else {

                url += "award_shopprep_2014.php?token=" + new SessionManager(this).getToken();
            }
            NetworkConnection networkConnection = new NetworkConnection(url, this, VoteLayout.this);
            networkConnection.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getValueForSecondSpinner() {
        methodId = 2;
        String url = serverUrl;
        if (shouldVoteForStreet) {
            // cityId comes from the city spinner's selection handler, which calls this method
            // right after setting it.
            url += "award_streetprep2_2014.php?token=" + new SessionManager(this).getToken() + "&cityid=" + cityId;

        } else {
            url += "award_shopprep2_2014.php?token=" + new SessionManager(this).getToken() + "&cityid=" + cityId;
        }
        // A Request keeps methodId 2, so the reply still reaches fillSecondSpinner even if a later
        // call changes the field in the meantime.
        NetworkConnection networkConnection = new Request(url);
        networkConnection.execute();

    }

    public void submitForm() {
        try {
            methodId = 3;
            String url = serverUrl;
            EditText editText = (EditText) app.findViewById(R.id.explanationEditText);
            String explanation = "" + editText.getText().toString();
            // encode the comment for the query string, spaces as %20
            explanation = URLEncoder.encode(explanation, "UTF-8").replace("+", "%20");
            // Example: the comment "nice street +1" encodes to nice+street+%2B1 and then becomes
            // nice%20street%20%2B1; a typed plus is already %2B, so the replace only touches
            // spaces.
            if (shouldVoteForStreet) {
                // streetOrShopeId stays empty until the second spinner reports a selection.
                url += "award_streetsubmit_2014.php?token=" + new SessionManager(this).getToken() + "&streetid=" + streetOrShopeId + "&comments=" + explanation;
            } else {
                url += "award_shopsubmit_2014.php?token=" + new SessionManager(this).getToken() + "&shopid=" + streetOrShopeId + "&comments=" + explanation;

            }
            NetworkConnection networkConnection = new Request(url);
            networkConnection.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** A request whose answer goes where its methodId's does, whatever was asked since. */
    class Request extends NetworkConnection {
        /**
         * Field initializers run right after the super constructor, so this copies methodId as it
         * is when the request is built, which is the value its caller has just set.
         */
        final int method = methodId;

        Request(String url) {
            super(url, VoteLayout.this, VoteLayout.this);
        }

        @Override
        protected void onPostExecute(String result) {
            // Restores the id before the base class handles the result, so that
            // responseFromService dispatches on this request's id rather than on the latest one
            // set.
            methodId = method;
            super.onPostExecute(result);
        }
    }

    @Override
    public void responseFromService(String resp) {
        if (methodId == 1)
            fillFirstSpiner(resp);
        else if (methodId == 2) {
             fillSecondSpinner(resp);
        } else {
            System.out.println(resp);
            Gson gson = new Gson();
            responseObject responseObject = gson.fromJson(resp, responseObject.class);
            // The screen closes after the toast whatever the outcome; the explanation is cleared
            // only on success.
            if (responseObject.getStatus()) {
                EditText editText = (EditText) app.findViewById(R.id.explanationEditText);
                editText.setText("");
                Toast.makeText(this, "success", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, responseObject.getReason(), Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }

    private void fillSecondSpinner(String resp) {
        try {
            System.out.println(resp);
            // shopSpinner is reused for both streets and shops, and only its prompt differs.
            Spinner spinner = (Spinner) app.findViewById(R.id.shopSpinner);
            String promptTxt;
            if (!shouldVoteForStreet) {
                promptTxt = getResources().getString(R.string.shop);

            } else {
                promptTxt = getResources().getString(R.string.street);
            }
            spinner.setPrompt(promptTxt);


            Gson gson = new Gson();
            responseObject responseObject = gson.fromJson(resp, responseObject.class);
            if (responseObject.getStatus()) {
                // Kept in a field because the selection listener looks up the chosen id by
                // position in it.
                arrayListForShopesOrStreet = responseObject.getCities();

                SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, arrayListForShopesOrStreet);
                spinner.setAdapter(spinnerAdapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        streetOrShopeId = arrayListForShopesOrStreet.get(position).getLocationId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                // A failed status ends the activity, so there is no vote without a list.
                Toast.makeText(this, responseObject.getReason(), Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void fillFirstSpiner(String resp) {
        try {
            System.out.println(resp);
            Spinner spinner = (Spinner) app.findViewById(R.id.citySpinner);
            Gson gson = new Gson();
            responseObject responseObject = gson.fromJson(resp, responseObject.class);
            if (responseObject.getStatus()) {
                arrayListForCities = responseObject.getCities();
                SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, arrayListForCities);
                spinner.setAdapter(spinnerAdapter);
                // A spinner reports its first item as selected once the adapter is laid out, so
                // this listener fires without user input and loads the second list for the first
                // city.
                spinner.requestFocus();
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Each new city replaces cityId and fetches a fresh second list, which
                        // then replaces the second spinner's adapter.
                        cityId = arrayListForCities.get(position).getLocationId();
                        getValueForSecondSpinner();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                Toast.makeText(this, responseObject.getReason(), Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onClick(View v) {
        // Only the vote button is registered with this listener, so every click submits the form.
        submitForm();

    }

    /**
     * Toggles the menu by scrolling: while menuOut is false the next press scrolls to 0 to show
     * it, and while it is true the press scrolls to menuWidth to hide it.
     */
    static class ClickListenerForScrolling implements View.OnClickListener {
        HorizontalScrollView scrollView;
        View menu;
        /**
         * Menu must NOT be out/shown to start with.
         */
        boolean menuOut = false;

        public ClickListenerForScrolling(HorizontalScrollView scrollView, View menu) {
            super();
            this.scrollView = scrollView;
            this.menu = menu;
        }

        @Override
        public void onClick(View v) {

            int menuWidth = menu.getMeasuredWidth();
            // Ensure menu is visible
            menu.setVisibility(View.VISIBLE);
            if (!menuOut) { // Scroll to 0 to reveal menu
                int left = 0;
                scrollView.smoothScrollTo(left, 0);
            } else { // Scroll to menuWidth so menu isn't on screen.
                int left = menuWidth;
                scrollView.smoothScrollTo(left, 0);
            }
            menuOut = !menuOut;
        }
    }


    /**
     * Sizes the scroll view's children: the main view keeps the full width and height, while the
     * menu is made narrower by the button's width plus 30.
     */
    static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {
        View btnSlide;

        public SizeCallbackForMenu(View btnSlide) {
            super();
            this.btnSlide = btnSlide;
        }

        int btnWidth;


        @Override
        public void onGlobalLayout() {
            // btnWidth stays 0 until this has run.
            btnWidth = btnSlide.getMeasuredWidth();
            System.out.println("btnWidth=" + btnWidth);
        }

        @Override
        public void getViewSize(int idx, int w, int h, int[] dims) {
            dims[0] = w;
            dims[1] = h;
            final int menuIdx = 0;
            if (idx == menuIdx) {
                // Example: w 480 and a measured button width of 60 give btnWidth 90 and a menu
                // width of 390. The sum is stored in the field, so each further call adds another
                // 30.
                btnWidth += 30;
                dims[0] = w - btnWidth;
            }

        }

    }

}
