package com.selnotor.businessrun.crm.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.ListView;

import com.selnotor.businessrun.R;

public class ClientTest extends CrmTestBase {

	@Test
	public void theCustomersIFollowAreListedAndSorted() throws Exception {
		Client client = openClients("13800000002");
		ListView list = (ListView) client.findViewById(R.id.client_list);
		assertEquals("东方电子 |华南五金 |", rows(list));
	}
}
