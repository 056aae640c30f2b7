/*
 * Shows a list of phone numbers and can refill this class's own number list from a contact.
 * onCreate uses the "yohu" extra to choose which of three static contact lists, each held by
 * another screen, the adapter shows. The back arrow and the back key both return result code 7868
 * with an empty intent. When a child activity returns RESULT_OK, the picked contact's numbers are
 * read into the static contactses with spaces and hyphens removed, and the screen then starts
 * another instance of itself for result 999.
 */
package com.selnotor.businessrun.crm.custom;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.adapter.crm.Phonebook_number_adpter;
import com.selnotor.businessrun.crm.supplier.NewlySupplier;
import com.selnotor.businessrun.util.Data;

import java.util.ArrayList;

public class Phonebook_number extends Activity {
    private Phonebook_number_adpter adapter;
    private static final int REQUEST_CONTACT = 1;
    private String bloct;
    private String username;
    /**
     * Static, so the list outlives this instance; onCreate replaces it with a new empty list, and
     * onActivityResult clears it and fills it again.
     */
    public static ArrayList<Contacts> contactses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity in the shared list; onDestroy removes it again, so the two calls
        // must stay paired.
        Data.activityLists.add(this);
        setContentView(R.layout.phonebook);
        Intent intvent = getIntent();
        bloct = intvent.getStringExtra("yohu");
        contactses = new ArrayList<Contacts>();
        ListView list_views = (ListView) findViewById(R.id.phonebook_list);
        list_views.setDividerHeight(0);
        // The extra picks whose list is shown: "1", "2" and "3" map to the lists of
        // CreateNewCustomer, NewlySupplier and Redactclient, and any other value leaves the
        // ListView without an adapter.
        if (bloct.equals("1")) {
            adapter = new Phonebook_number_adpter(this, CreateNewCustomer.contactses);
            list_views.setAdapter(adapter);
        } else if (bloct.equals("2")) {
            adapter = new Phonebook_number_adpter(this, NewlySupplier.contactses);
            list_views.setAdapter(adapter);
        } else if (bloct.equals("3")) {
            adapter = new Phonebook_number_adpter(this, Redactclient.contactses);
            list_views.setAdapter(adapter);
        }

        LinearLayout imgLeft = (LinearLayout) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ins = new Intent();
                // The caller receives 7868 with an empty intent, the same code the back key
                // returns.
                setResult(7868, ins);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so that 7868 reaches the caller; super.onBackPressed
        // then asks to finish as well.
        Intent ins = new Intent();
        setResult(7868, ins);
        finish();
        super.onBackPressed();
    }
    //启动联系人
    private void startContact() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any child that returns RESULT_OK enters this branch,
        // whatever its request code.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Uri contectData = data.getData();
                ContentResolver resolver = getContentResolver();
                // The last path segment of the picked contact URI is the contact id, which filters
                // the phone query below.
                final String contactId = contectData.getLastPathSegment();

                // managedQuery leaves the cursor's lifecycle to the activity, so it is not closed
                // here; moveToFirst positions it on the picked contact's row.
                Cursor cursor = managedQuery(contectData, null, null, null, null);
                cursor.moveToFirst();
                username = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                Cursor phone = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
                try {
                    if (phone != null) {
                        int phoneColumnIndex = 0;
                        // The column index is looked up only when rows exist; with zero rows the
                        // loop below never runs, so the default 0 is never used.
                        if (phone.getCount() > 0) {
                            phoneColumnIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        }
                        // Clearing first means the list holds only the latest contact's numbers,
                        // one entry per phone row, duplicates included.
                        contactses.clear();
                        while (phone.moveToNext()) {
                            Contacts cont = new Contacts();
                            String phoneNumber = phone.getString(phoneColumnIndex);
                            // Null and empty numbers are stored as they are; others lose spaces
                            // and hyphens, e.g. "138 0013-8000" becomes "13800138000".
                            if (phoneNumber != null && !"".equals(phoneNumber)) {
                                phoneNumber = phoneNumber.replaceAll(" ", "").replaceAll("-", "");//得到的手机号
                            }
                            cont.setPhone(phoneNumber);
                            contactses.add(cont);
                        }
                    }

                } catch (Exception e) {

                } finally {
                    // Exceptions inside the loop are swallowed, so this close is the only cleanup;
                    // rows added before a failure stay in the list.
                    if (phone != null) {
                        phone.close();
                    }


                }

                // Starts another instance of this screen, whose result arrives under request code
                // 999.
                Intent ins = new Intent(this, Phonebook_number.class);
                startActivityForResult(ins, 999);
        }

    }

    @Override
    protected void onDestroy() {
        Data.activityLists.remove(this);
        super.onDestroy();
    }
}
