/*
 * Shows a picker of place names grouped by initial letter and sends the chosen name as the
 * destination of the current order. Each letter button refills one shared name-to-location map and
 * rebuilds the table from it, using the tablet or phone row layout. Tapping a row's name, or the
 * none button, passes that text to sendDestination. sendDestination fills the user info fragment's
 * destination field, starts a SetDestination task for the current order and removes this fragment.
 * The remove button removes the fragment too, but when the current request is flagged as from the
 * street it first starts a DriverUpdateOrder task and clears the order from the UI. Both paths
 * read RequestHandler.currentRequest and MainActivity's instance, so these must be set while the
 * fragment is shown.
 */
package com.zalrovia.masa.Fragmemts;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovia.masa.AsyncTasks.DriverUpdateOrder;
import com.zalrovia.masa.AsyncTasks.SetDestination;
import com.zalrovia.masa.activities.MainActivity;
import com.zalrovia.masa.com.R;
import com.zalrovia.masa.common.AppUtils;
import com.zalrovia.masa.handlers.RequestHandler;
import com.zalrovia.masa.model.DriverUpdateOrderResponse;
import com.zalrovia.masa.model.RequestResponse;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PlacesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlacesFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;


    /**
     * Listener for onButtonPressed, which calls it only when it is non-null; onDetach resets it to
     * null.
     */
    private OnFragmentInteractionListener mListener;
    TableLayout table;
    View root;
    /**
     * Maps the names in the selected letter group to their coordinates; the row builders read only
     * the keys. Because it is a HashMap, rows come out in hash order, not in the order of the put
     * calls.
     */
    HashMap<String,Location> list_name;
    /**
     * Opaque ARGB white, set as the background of every generated row.
     */
    int color_white = 0xffffffff;
    /**
     * Opaque ARGB colour used for the text of every place name.
     */
    int primaryColor = 0xFF003300;
    // One button per initial letter; each lists the places whose names start with it
    Button a;
    Button b;
    Button k;
    Button u;
    Button s;
    Button g;
    Button r;
    Button d;
    Button sh;
    Button kh;
    Button h;
    Button ta;
    Button n;
    Button none;
    Button q;
    Button remove;
    boolean[] bool_check;
    int[] ids_check;
    final int CHECK_BUTTON_ID = 982301;
    boolean fromAddDest;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PlacesFragment.
     */
    public static PlacesFragment newInstance(String param1, String param2) {
        PlacesFragment fragment = new PlacesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // newInstance sets only the two param keys, so a fragment made here never carries "src",
        // and fromAddDest stays false for it.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay even
     * though it is empty.
     */
    public PlacesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor alone instead of
        // newInstance; the params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_places, container, false);

        table = root.findViewById(R.id.TablePalce);
        Bundle bundle = getArguments();
        // fromAddDest depends only on whether the arguments hold a non-null "src" string; the
        // value itself is not read.
        if(bundle != null && bundle.getString("src") != null)
            fromAddDest = true;
        else
            fromAddDest = false;
        // A new, empty map for each view creation, so the table shows nothing until a letter
        // button is pressed.
        list_name = new HashMap<>();
        // Each of these lookups must find its view in fragment_places; a null result would fail at
        // the setOnClickListener calls below.
        a = root.findViewById(R.id.a);
        b = root.findViewById(R.id.b);
        k = root.findViewById(R.id.k);
        u = root.findViewById(R.id.u);
        s = root.findViewById(R.id.s);
        g = root.findViewById(R.id.g);
        r = root.findViewById(R.id.r);
        d = root.findViewById(R.id.d);
        sh = root.findViewById(R.id.sh);
        kh = root.findViewById(R.id.kh);
        remove = root.findViewById(R.id.removePlaces);
        h = root.findViewById(R.id.h);
        ta = root.findViewById(R.id.ta);
        n = root.findViewById(R.id.n);
        none = root.findViewById(R.id.none);
        q = root.findViewById(R.id.q);


        // Every letter handler follows the same three steps. It clears the map so no names from
        // the earlier letter survive, puts this letter's names with latitude first and longitude
        // second, then empties the table and rebuilds it. Without removeAllViews, the new rows
        // would be appended below the old ones, because the builders only add.
        a.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                list_name.clear();

                list_name.put("الريحان - الضاحية",createNewLocation(31.93581123357589,35.16672134399414));
                list_name.put("المصيون",createNewLocation(31.892598,35.201411));
                list_name.put("البالوع",createNewLocation(31.922863,35.219842));
                list_name.put("ام الشرايط",createNewLocation(31.890909,35.207428));
                list_name.put("المرج",createNewLocation(31.961069,35.190586));
                list_name.put("الاميري",createNewLocation(31.895904,35.212679));
                list_name.put("ام صفا",createNewLocation(32.008851,35.165717));
                list_name.put("الجلزون",createNewLocation(31.951572,35.212541));
                list_name.put("ابو قش ",createNewLocation(31.950678,35.184751));
                list_name.put("ابو شخيدم",createNewLocation(31.966504,35.170889));
                list_name.put("المزرعة الغربية",createNewLocation(31.951505,35.150999));
                list_name.put("اريحا",createNewLocation(31.860492,35.461590));
                list_name.put("الطيبة",createNewLocation(31.958091,35.298504));
                list_name.put("النبي صالح",createNewLocation(32.016228,35.124680));
                list_name.put("الساوية",createNewLocation(32.085140,35.256939));
                list_name.put("الخليل",createNewLocation(31.532494,35.099772));
                list_name.put("الارسال",createNewLocation(31.918524,35.207067));
                list_name.put("المزرعة الشرقية",createNewLocation(31.988218,35.281050));
                list_name.put("الطيرة",createNewLocation(31.914741,35.182418));
                list_name.put("البيرة",createNewLocation(31.912554,35.221835));
                list_name.put("الشرفة",createNewLocation(31.898668,35.210194));
                list_name.put("الرام",createNewLocation(31.849134,35.233403));
                list_name.put("المصايف",createNewLocation(31.924622,35.203928));



                table.removeAllViews();
                createTableRows();
            }
        });
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                list_name.clear();
                list_name.put("بيرزيت",createNewLocation(31.975205,35.196063));
                list_name.put("بيتونيا",createNewLocation(	31.888361,35.168171));
                list_name.put("برهام",createNewLocation(31.988514,35.175312));
                list_name.put("بيت ريما",createNewLocation(32.032342,35.103422));
                list_name.put("بلعين",createNewLocation(31.928443,35.071051));
                list_name.put("برقة",createNewLocation(31.895963,35.254489));
                list_name.put("برج فلسطين",createNewLocation(31.916938,35.206900));
                list_name.put("بطن الهوى",createNewLocation(31.906329288445080,35.188570618629456));
                list_name.put("بدرس",createNewLocation(31.967217,34.993474));
                list_name.put("بديا",createNewLocation(32.113300,35.077476));
                list_name.put("بيتين",createNewLocation(31.926457,35.237241));
                list_name.put("بيت لحم",createNewLocation(31.705320,35.202448));



                table.removeAllViews();
                createTableRows();


            }
        });
        k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                list_name.clear();

                list_name.put("كفر عقب",createNewLocation(31.871948,35.226896));
                list_name.put("كفر عين",createNewLocation(32.045279,35.123610));
                list_name.put("كوبر",createNewLocation(31.989900,35.158438));

                table.removeAllViews();
                createTableRows();
            }
        });
        r.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                list_name.clear();

                list_name.put("رام الله",createNewLocation(31.903639,35.203458));
                list_name.put("رام الله التحتا",createNewLocation(31.904195,35.196436));
                list_name.put("روابي",createNewLocation(32.008593,35.186590));
                list_name.put("راس كركر",createNewLocation(31.942648,35.103959));
                list_name.put("رمون",createNewLocation(31.927308,35.299597));
                list_name.put("رافات",createNewLocation(32.078622,35.045276));
                list_name.put("رنتيس",createNewLocation(32.029937,35.019005));

                table.removeAllViews();
                createTableRows();
            }
        });
        u.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                list_name.clear();

                list_name.put("عارورا",createNewLocation(32.040682,35.173889));
                list_name.put("عين مصباح",createNewLocation(31.912809296765890,35.201037526130676));
                list_name.put("عين منجد",createNewLocation(31.892698,35.194691));
                list_name.put("عين يبرود",createNewLocation(31.953243,35.249922));
                list_name.put("عين سينيا",createNewLocation(31.972193,35.228084));
                list_name.put("عطارة",createNewLocation(32.002046,35.206444));
                list_name.put("عجول",createNewLocation(32.022888,35.180396));
                list_name.put("عبوين",createNewLocation(32.030822,35.201154));
                list_name.put("عابود",createNewLocation(32.016484,35.068775));

                table.removeAllViews();
                createTableRows();
            }
        });
        s.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                list_name.clear();

                list_name.put("سطح مرحبا",createNewLocation(31.887872,35.218548));
                list_name.put("سلواد",createNewLocation(31.979406,35.261736));
                list_name.put("سردا",createNewLocation(31.941706,35.203255));
                list_name.put("سلفيت",createNewLocation(32.085149,35.180971));
                list_name.put("سنجل",createNewLocation(32.033516,35.264074));


                table.removeAllViews();
                createTableRows();
            }
        });
        g.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                list_name.clear();

                list_name.put("جفنا",createNewLocation(31.963012,35.215349));
                list_name.put("جيبيا",createNewLocation(31.997258,35.161261));
                list_name.put("جنين",createNewLocation(32.464247,35.294061));
                list_name.put("جلجليا",createNewLocation(32.030664,35.222952));
                list_name.put("جامعة بيرزيت",createNewLocation(31.959010,35.182050));

                table.removeAllViews();
                createTableRows();



            }
        });
        d.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                list_name.clear();

                list_name.put("دورا",createNewLocation(31.958628,35.226043));
                list_name.put("دوار المنارة",createNewLocation(31.904900,35.204332));
                list_name.put("دوار الساعة",createNewLocation(31.903517,35.203543));
                list_name.put("دير بزيع",createNewLocation(31.916054,35.120564));
                list_name.put("دير جرير",createNewLocation(31.965585,35.293744));
                list_name.put("دير غسانة",createNewLocation(32.046356,35.098188));
                list_name.put("دير ابو مشعل",createNewLocation(31.999994,35.070443));
                list_name.put("دير نظام",createNewLocation(32.002750,35.113653));
                list_name.put("دير دبوان",createNewLocation(31.910613,35.266488));



                table.removeAllViews();
                createTableRows();
            }
        });
        sh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                list_name.clear();

                list_name.put("شقبا",createNewLocation(31.989119,35.039377));
                list_name.put("شارع ركب",createNewLocation(31.904572,35.198597));

                table.removeAllViews();
                createTableRows();
            }
        });
        kh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                list_name.clear();

                list_name.put("خربثا المصباح",createNewLocation(31.885184,35.072170));
                list_name.put("خربثا بني حارث",createNewLocation(31.950629,35.074090));

                table.removeAllViews();
                createTableRows();


            }
        });
        q.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                list_name.clear();

                list_name.put("قلنديا",createNewLocation(31.861588,35.207850));
                list_name.put("قلقيلية",createNewLocation(32.195870,34.981599));
                list_name.put("قبيا",createNewLocation(31.978626,35.012732));

                table.removeAllViews();
                createTableRows();
            }
        });
        n.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                list_name.clear();

                list_name.put("نعلين",createNewLocation(31.946879,35.021590));
                list_name.put("نابلس",createNewLocation(32.221477,35.263383));

                table.removeAllViews();
                createTableRows();
            }
        });
        ta.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                list_name.clear();

                list_name.put("ترمسعيا",createNewLocation(32.032681,35.288332));

                table.removeAllViews();
                createTableRows();
            }
        });
        h.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                list_name.clear();

                list_name.put("حوارة",createNewLocation(32.151222,35.256799));

                table.removeAllViews();
                createTableRows();
            }
        });


        // Unlike the name rows, this button sets no destination; it may cancel a street order and
        // then closes the picker.
        remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeFragmentAndCancelOrderFromStreet();
            }
        });

        // Sends the button's own label as the destination text, so changing that label in the
        // layout changes what is sent.
        none.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    sendDestination(none.getText().toString());
            }
        });

        // list_name is still empty at this point, so both arrays are created with length zero.
        bool_check = new boolean[list_name.size()];
        ids_check = new int[list_name.size()];
        return root;
    }

    /**
     * Wraps a coordinate pair in a Location under a fixed provider name. Parameters are latitude
     * then longitude, matching every call above. The setters run in the other order, which is
     * harmless because they are independent.
     */
    Location createNewLocation(double latitude, double longtiude) {
        Location ll = new Location("dummyprovider");
        ll.setLongitude(longtiude);
        ll.setLatitude(latitude);
        return ll;
    }

    /**
     * Picks the row style by device class from AppUtils.isTablet: larger, fixed-size text on
     * tablets, otherwise the portrait variant. Neither builder clears the table, so callers must
     * call removeAllViews first, as every letter handler does.
     */
    public void createTableRows(){
        if(AppUtils.isTablet()){
            createLandspaceTableRows();
        }else{
            createPoetraitTableRows();
        }
    }

    /**
     * For each key, adds a TableRow holding one centred bold TextView, then a divider ImageView 2
     * pixels high added straight to the table, so children alternate row, line, row, line. Text
     * size 30 is in scaled pixels, the unit setTextSize(float) uses. Height 70 and width 240 are
     * raw pixels, since setHeight and setWidth take pixels. With three keys, the table ends up
     * with six children.
     */
    public void createLandspaceTableRows(){
        for (Iterator<String> myVeryOwnIterator = list_name.keySet().iterator(); myVeryOwnIterator.hasNext(); ) {
            TableRow table_row= new TableRow(root.getContext());
            final TextView tv_name=new TextView(root.getContext());
            ImageView img_line=new ImageView(root.getContext());
            table_row.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            table_row.setBackgroundColor(color_white);
            table_row.setGravity(Gravity.CENTER);
            String key = myVeryOwnIterator.next();
            tv_name.setText(key);
            tv_name.setTextColor(primaryColor);
            // setTextAlignment exists only from API 17; below that, the setGravity call further
            // down still centres the text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tv_name.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            tv_name.setTextSize(30);
            tv_name.setPadding(0, 10, 0, 0);
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTypeface(Typeface.DEFAULT_BOLD);
            tv_name.setHeight(70);
            tv_name.setWidth(240);

            // The listener reads tv_name, which is final so the anonymous class can capture it;
            // the text sent is the map key shown in this row.
            tv_name.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    sendDestination(tv_name.getText().toString());
                }
            });
            // MATCH_PARENT width with a fixed height of 2 makes a full-width thin line, drawn with
            // the line drawable as background.
            img_line.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
            img_line.setBackgroundResource(R.drawable.line);
            table_row.addView(tv_name);
            table.addView(table_row);
            table.addView(img_line);

        }

    }

    /**
     * Suppresses the API-level lint warning for the setTextAlignment call below, which needs API
     * 17 and is made only from there on.
     */
    @SuppressLint("NewApi")
    public void createPoetraitTableRows(){
        // Same row-plus-divider pattern as the landscape builder. Here the row is centred only
        // horizontally, the text size is 25, the width is 300 pixels and the height depends on the
        // API level.
        for (Iterator<String> myVeryOwnIterator = list_name.keySet().iterator(); myVeryOwnIterator.hasNext(); ) {
            TableRow table_row= new TableRow(root.getContext());
            final TextView tv_name=new TextView(root.getContext());
            ImageView img_line=new ImageView(root.getContext());
            table_row.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            table_row.setBackgroundColor(color_white);
            table_row.setGravity(Gravity.CENTER_HORIZONTAL );
            String key = myVeryOwnIterator.next();
            tv_name.setText(key);
            tv_name.setTextColor(primaryColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                tv_name.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            tv_name.setTextSize(25);
            tv_name.setPadding(0, 10, 0, 0);
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTypeface(Typeface.DEFAULT_BOLD);
            // Height is chosen by API level alone, not by screen density: 200 pixels from API 21,
            // 90 pixels below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tv_name.setHeight(200);
            }else{
                tv_name.setHeight(90);
            }
            tv_name.setWidth(300);
            tv_name.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    sendDestination(tv_name.getText().toString());
                }
            });
            img_line.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
            img_line.setBackgroundResource(R.drawable.line);
            table_row.addView(tv_name);
            table.addView(table_row);
            table.addView(img_line);

        }
    }

    /**
     * Only orders flagged as from the street get the update task and removal from the UI; for
     * other orders the picker just closes.
     */
    public void removeFragmentAndCancelOrderFromStreet(){
        if(RequestHandler.currentRequest.isOrderFromSteet()) {

            // The completion callback is empty, so the task's result is ignored. The next line
            // removes the order from the UI at once, without waiting for the task to finish.
            DriverUpdateOrder driverUpdateOrder = new DriverUpdateOrder(MainActivity.getInstace(), RequestHandler.currentRequest.getOrderID(), 14, new DriverUpdateOrder.OnFinished() {
                @Override
                public void finish(DriverUpdateOrderResponse driverUpdateOrderResponse) {

                }

            });
            driverUpdateOrder.execute();
            RequestHandler.removeOrderFromUI();


        }

        // commitAllowingStateLoss lets the removal go ahead even after the activity has saved its
        // state; if that state is later restored, this removal can be lost.
        getActivity().getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        getActivity().getFragmentManager().beginTransaction().show(this).commit();

    }

    /**
     * Same two transactions as the end of removeFragmentAndCancelOrderFromStreet, without touching
     * the order; sendDestination calls it after starting its task.
     */
    public void removeFragment(){
        getActivity().getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        getActivity().getFragmentManager().beginTransaction().show(this).commit();
    }

    /**
     * The destination field is filled first, and only if both the user info fragment and its field
     * exist, so the text appears before the server answers. The order id comes from
     * RequestHandler.currentRequest, which must be non-null here.
     */
    public void sendDestination(String text) {
        if (RequestHandler.userInfoFragment !=null && RequestHandler.userInfoFragment.dest != null)
            RequestHandler.userInfoFragment.dest.setText(text);
        SetDestination setDestination = new SetDestination(MainActivity.getInstace(), RequestHandler.currentRequest.getOrderID(),text, new SetDestination.OnFinished() {
            @Override
            public void finish(RequestResponse requestResponse) {

                // A null response and a response whose isSuccess is false both lead to the same
                // long toast. The toast uses MainActivity's instance as context, so it does not
                // need this fragment, which is usually already removed when the task finishes.
                if(requestResponse== null || !requestResponse.isSuccess())
                    Toast.makeText(MainActivity.getInstace(), "فشل ارسال الوجهة", Toast.LENGTH_LONG).show();

            }

        });
        setDestination.execute();
        // Runs right after execute, without waiting for the result; a failure is then reported
        // only through the toast above.
        removeFragment();
    }

    /**
     * Forwards the URI to the host listener; nothing happens while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Dropping the listener means the fragment holds no reference to its former host after
        // detaching.
        super.onDetach();
        mListener = null;
    }

    /**
     * A host implements this to receive the URIs passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
