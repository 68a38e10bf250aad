/*
 * Runs a numeric keypad that lets the user type a charge into a TextView and then hands that
 * charge on to end the order. Each digit, chunk and dot button appends its own text to the Price
 * field. The remove image drops the last character. The Paid button validates the text, removes
 * this fragment and passes the string to RequestHandler.endOrder. The view setup reaches
 * MainActivity through its static getInstace accessor, so MainActivity.onCreate must have run
 * first.
 */
package com.zalrovia.masa.Fragmemts;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovia.masa.activities.MainActivity;
import com.zalrovia.masa.com.R;
import com.zalrovia.masa.handlers.RequestHandler;

public class Price extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Button paid;
    /**
     * TextView that holds the typed amount. Inside the listeners the bare name Price means this
     * field, while Price.this names the fragment.
     */
    TextView Price;
    ImageView Remove;
    Fragment priceFragment;
    private OnFragmentInteractionListener mListener;
    TextView priceToBePaidTextView, msgToDriverTextView, note;
    EditText charge, toBepaid;
    Button N0, N1, N2, N3, N4, N5, N6, N7, N8, N9, N10, N15, N20, N25, dotbutton, unPaid, showTripDetailsFragmentButton;
    RelativeLayout relativeLayout;
    LinearLayout showPriceToDriverLinearLayout;
    String FinalPrice = "";
    String PhoneNumber = "";
    int flagPayment = 0;
    double toBepaidDouble = 0;
    private String mParam1;
    private String mParam2;
    int type;
    private double userPreviousBalanceValue;
    private boolean userHaveMinusBalance;
    private boolean showUserBalanceNote;
    private String noteForTripDetails;

    public Price() {
    }

    /**
     * Builds the fragment with two strings in its arguments bundle. Android keeps this bundle when
     * it recreates the fragment, and onCreate reads it back.
     */
    public static Price newInstance(String param1, String param2) {
        Price fragment = new Price();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the public no-argument constructor is used directly, both
        // parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price, container, false);
        priceFragment = this;
        // Hides the user-info button on the main screen while the keypad is shown. Nothing in this
        // fragment makes that button visible again.
        MainActivity.getInstace().showUserInfoFloatingActionButton.setVisibility(View.INVISIBLE);
        N0 = view.findViewById(R.id.button0);
        N1 = view.findViewById(R.id.button1);
        N2 = view.findViewById(R.id.button2);
        N3 = view.findViewById(R.id.button3);
        N4 = view.findViewById(R.id.button4);
        N5 = view.findViewById(R.id.button5);
        N6 = view.findViewById(R.id.button6);
        N7 = view.findViewById(R.id.button7);
        N8 = view.findViewById(R.id.button8);
        N9 = view.findViewById(R.id.button9);
        N10 = view.findViewById(R.id.button10);
        N15 = view.findViewById(R.id.button15);
        N20 = view.findViewById(R.id.button20);
        N25 = view.findViewById(R.id.button25);
        dotbutton = view.findViewById(R.id.button30);
        paid = view.findViewById(R.id.Paid);
        Price = view.findViewById(R.id.Price);
        Remove = view.findViewById(R.id.remove);

        N0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Price.append("0");
            }
        });
        N1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Price.append("1");
            }
        });
        N2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Price.append("2");
            }
        });
        N3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Price.append("3");
            }
        });
        N4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Price.append("4");
            }
        });
        N5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Price.append("5");
            }
        });
        N6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Price.append("6");
            }
        });
        N7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Price.append("7");
            }
        });
        N8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Price.append("8");
            }
        });
        N9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Price.append("9");
            }
        });
        // The chunk buttons append text rather than add a number: typing 5 then 10 yields "510",
        // not 15.
        N10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Price.append("10");
            }
        });
        N15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Price.append("15");
            }
        });
        N20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Price.append("20");
            }
        });
        N25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Price.append("25");
            }
        });
        // Nothing here limits how many dots are typed or where they go. Malformed text is left for
        // the Paid check.
        dotbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Price.append(".");
            }
        });
        Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes one character per tap, so "12.5" becomes "12.". On empty text the tap
                // does nothing.
                CharSequence str = Price.getText();
                if (str != null && str.length() > 0) {
                    CharSequence temp = str.subSequence(0, str.length() - 1);
                    Price.setText(temp);
                }
            }
        });
        // Empty text is refused, and so is any text that is not a number with at most one dot and
        // digits after it, such as ".", "5." or "1..5". A valid amount is passed on as a string.
        paid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String payedAmount = Price.getText().toString();
                if (payedAmount == null || payedAmount.isEmpty())
                    Toast.makeText(MainActivity.getInstace(), "يرجى ادخل تكلفة الطلب", Toast.LENGTH_LONG).show();
                else {
                    // The pattern is tested on trimmed text, but endOrder receives the untrimmed
                    // string. Digits and dots from the keypad carry no spaces. Texts that pass
                    // include "12", "12.5" and ".5".
                    if(!payedAmount.trim().matches("[0-9]*\\.?[0-9]+"))
                        Toast.makeText(MainActivity.getInstace(), "المبلغ الذي ادخلته خاطئ", Toast.LENGTH_LONG).show();
                    else {
                        // Commit only schedules the removal, so endOrder runs before the fragment
                        // is actually gone from the screen.
                        getFragmentManager().beginTransaction().remove(Price.this).commit();
                        RequestHandler.endOrder(payedAmount);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference once the fragment leaves its activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
