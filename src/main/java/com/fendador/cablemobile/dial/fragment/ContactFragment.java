package com.fendador.cablemobile.dial.fragment;

import android.support.v4.app.Fragment;

/**
 * The contacts page. It shows nothing itself: selecting its tab opens the contact picker.
 */
public class ContactFragment extends Fragment {
}
