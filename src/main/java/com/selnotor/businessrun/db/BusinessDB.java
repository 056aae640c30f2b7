/*
 * Keeps the app's local SQLite cache: the single logged-in person, contacts the user has
 * collected, customers with their link persons, suppliers, customer check-in visits, and
 * department and dictionary rows. Android's SQLiteOpenHelper calls onCreate when the file is first
 * made and onUpgrade when the version passed to the constructor rises. Most public methods open
 * the database themselves, run their statements, print and swallow any exception, and close the
 * cursor and then the database in finally. Callers therefore never see an exception; they get an
 * empty list, a default object or a partly applied write. The insertCustomer path is the one place
 * where a caller passes its open database into a helper, the overload of deleteAlreadyExists that
 * takes a database.
 */
package com.selnotor.businessrun.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnotor.businessrun.crm.customervisit.Model.SeeCheckin_info;
import com.selnotor.businessrun.crm.model.NEWCusment;
import com.selnotor.businessrun.crm.model.SupplierManagementModel;
import com.selnotor.businessrun.entity.CompanyPerson;
import com.selnotor.businessrun.entity.DictBean;
import com.selnotor.businessrun.oa.company.model.DEPARTMENT;

import java.util.ArrayList;
import java.util.List;

public class BusinessDB extends SQLiteOpenHelper {

	/**
	 * The name and version go straight to SQLiteOpenHelper. The version given here is what arrives
	 * as arg2 in onUpgrade when it is higher than the stored one.
	 */
	public BusinessDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses "if not exists", so onUpgrade can call this again without touching
		// tables or rows that are already there. SQLite accepts any type name: columns declared as
		// "value" get NUMERIC affinity under SQLite's rules, and a column with no type, such as
		// mm_user_id, gets BLOB affinity.
		String SQL = "";
		// 登录
		SQL = "create table if not exists m_login_info(id INTEGER PRIMARY KEY autoincrement,"
				+ "m_user_id INTEGER,"
				+ "phone value,"
				+ "avatar value,"
				+ "real_name value,"
				+ "position value,"
				+ "m_department_id INTEGER,"
				+ "is_admin INTEGER,"
				+ "m_company_name value,m_company_id INTEGER,m_department_name value)";
		// The login table is cleared before each insert by insertLoginInfo, so it holds at most
		// one row once that call completes.
		db.execSQL(SQL);

		// 收藏
		SQL = "create table if not exists m_collect( id INTEGER PRIMARY KEY autoincrement,"
				+ "m_user_id INTEGER,"
				+ "phone value,"
				+ "avatar value,"
				+ "real_name value,"
				+ "pinyin value,"
				+ "position value,"
				+ "m_department_id INTEGER,"
				+ "department_name value,"
				+ "m_company_id INTEGER,"
				+ "sex value,"
				+ "work_code value,"
				+ "email value,"
				+ "address value,"
				+ "mm_user_id)";
		// A collected contact is identified by three ids together: m_user_id (the contact),
		// m_company_id and mm_user_id (the owner). deleteCollect, isExistCollect and the update
		// methods all match on that triple.
		db.execSQL(SQL);

		// 客户model NEWCusment
		SQL = "create table if not exists m_customer("
				+ "id INTEGER PRIMARY KEY autoincrement,"
				+ "clientele_id value, clientele_level_id value,clientele_status_id value,clientele_name value,clientele_code value,"
				+ "clientele_address value,clientele_gps value,remark value,is_del INTEGER,add_company_id value,add_user_id value,"
				+ "type vallue,is_active value,m_user_id value,m_company_id value,main_link_person value,join_id value,"
				+ "add_time value,update_time value,is_my_follow INTEGER,followPerson value)";
		// clientele_id is the key that deleteAlreadyExists and selectCustomer_info match on, and
		// update_time is what selectPersonMax and getMaxUpdate_time aggregate. There is no unique
		// constraint, so duplicates are only avoided by the delete steps in insertCustomer.
		db.execSQL(SQL);
		// 客户联系人 NEWCusment
		SQL = "create table if not exists m_customer_link("
				+ "id INTEGER PRIMARY KEY autoincrement,"
				+ "clientele_id value,link_person_id value,link_person_name value,phone value,tell value,post value,"
				+ "email value,qq value,weixin value,fax value,sex value,birthday value,address value,remark value,is_main INTEGER)";
		// Link persons point to their customer through clientele_id. is_main is stored as an
		// INTEGER.
		db.execSQL(SQL);

		// 供应商
		SQL = "create table if not exists m_supplier("
				+ "id INTEGER PRIMARY KEY autoincrement,"
				+ "clientele_id value,clientele_name value,main_link_person value,"
				+ "clientele_address value,remark value,phone value,fax value,link_person_name value,"
				+ "link_person_id value)";
		// insertSupplier replaces this whole table. updateSupplier and deleteSupplier address rows
		// by clientele_id.
		db.execSQL(SQL);

		// 客户拜访 SeeCheckin_info
		SQL = "create table if not exists m_SeeCheckin(id INTEGER PRIMARY KEY autoincrement,"
				+ "user_id value, unique_id value,client_id value,client_name value,"
				+ "address value,Time value,Gps value)";
		// Check-in rows are filtered by user_id in selectCustomerVis and removed by unique_id in
		// deleteCustomer_Visit.
		db.execSQL(SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		String SQL = "";
		// Only a target version of 2 is handled. Any other new version runs no statements and
		// leaves the schema as it was.
		switch (arg2) {
		case 2:
			try {
				// Calling onCreate first guarantees every table, including m_SeeCheckin, exists.
				// This is what lets the unconditional drop that follows succeed.
				onCreate(db);
				// 客户model NEWCusment
				SQL = "create table if not exists m_customer("
						+ "id INTEGER PRIMARY KEY autoincrement,"
						+ "clientele_id value, clientele_level_id value,clientele_status_id value,clientele_name value,clientele_code value,"
						+ "clientele_address value,clientele_gps value,remark value,is_del INTEGER,add_company_id value,add_user_id value,"
						+ "type vallue,is_active value,m_user_id value,m_company_id value,main_link_person value,join_id value,"
						+ "add_time value,update_time value,is_my_follow INTEGER,followPerson value)";
				db.execSQL(SQL);
				// 客户联系人 NEWCusment
				SQL = "create table if not exists m_customer_link("
						+ "id INTEGER PRIMARY KEY autoincrement,"
						+ "clientele_id value,link_person_id value,link_person_name value,phone value,tell value,post value,"
						+ "email value,qq value,weixin value,fax value,sex value,birthday value,address value,remark value,is_main INTEGER)";
				db.execSQL(SQL);

				// Dropping and recreating discards every stored check-in, so the table ends up
				// with exactly the column layout from onCreate.
				SQL = "drop table m_SeeCheckin";
				db.execSQL(SQL);

				SQL = "create table if not exists m_SeeCheckin(id INTEGER PRIMARY KEY autoincrement,"
						+ "user_id value, unique_id value,client_id value,client_name value,"
						+ "address value,Time value,Gps value)";
				db.execSQL(SQL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	

	/**
	 * Returns every check-in whose user_id equals the argument, in the order SQLite yields them.
	 * The result is an empty list when nothing matches. If the query fails, the list holds only
	 * the rows read before the failure.
	 */
	public List<SeeCheckin_info> selectCustomerVis(String user_id) {
		SeeCheckin_info dict = null;
		List<SeeCheckin_info> data = new ArrayList<SeeCheckin_info>();
		String sql = "select * from m_SeeCheckin where user_id=?";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { user_id });
			int client_id;
			int client_name;
			int address;
			int unique_id;
			int Time;
			int Gps;
			// Each row gets a fresh SeeCheckin_info. All six fields are read as strings whatever
			// affinity stored them.
			while (cursor.moveToNext()) {
				dict = new SeeCheckin_info();
				client_id = cursor.getColumnIndex("client_id");
				dict.setClient_id(cursor.getString(client_id));
				client_name = cursor.getColumnIndex("client_name");
				dict.setClient_name(cursor.getString(client_name));
				address = cursor.getColumnIndex("address");
				dict.setAddress(cursor.getString(address));
				unique_id = cursor.getColumnIndex("unique_id");
				dict.setUnique_id(cursor.getString(unique_id));
				Time = cursor.getColumnIndex("Time");
				dict.setTime(cursor.getString(Time));
				Gps = cursor.getColumnIndex("Gps");
				dict.setGps(cursor.getString(Gps));
				data.add(dict);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database because the cursor depends on that
			// connection.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db != null && db.isOpen())
				db.close();
		}
		return data;
	}

	public void insertCustomer_Visit(String unique_id, String user_id,
			int client_id, String client_name, String add, String currenttime,
			String Clientele_gps) {
		SQLiteDatabase db = null;
		// The placeholders take user_id first and unique_id second. The array below follows that
		// order, not the order of the method's parameters; add becomes address, currenttime
		// becomes Time and Clientele_gps becomes Gps.
		String sql = "insert into m_SeeCheckin(user_id,unique_id,client_id,client_name,address,Time,Gps) values(?,?,?,?,?,?,?)";
		try {
			db = this.getWritableDatabase();
			db.execSQL(sql, new Object[] { user_id, unique_id, client_id,
					client_name, add, currenttime, Clientele_gps });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}

	}

	public void deleteCustomer_Visit(String unique_id) {
		// Removes every check-in with this unique_id. No match leaves the table unchanged.
		String sql = "delete from m_SeeCheckin where unique_id=? ";
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.execSQL(sql, new Object[] { unique_id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}
	//保存收藏
	public void insertCollect(int m_user_id, String phone, String avatar,
			String real_name, String pinyin, String position,
			String m_department_id, String department_name, int m_company_id,
			String sex, String work_code, String email, String address,
			int mm_user_id) {

		SQLiteDatabase db = null;
		// Inserts without checking for an existing row with the same three ids. isExistCollect is
		// the separate check for that. The fourteen values below line up one to one with the
		// column list.
		String sql = "insert into m_collect(m_user_id,phone,avatar,real_name,pinyin,position,m_department_id,department_name,m_company_id,sex,work_code,email,address,mm_user_id) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			db = this.getWritableDatabase();
			db.execSQL(sql, new Object[] { m_user_id, phone, avatar, real_name,
					pinyin, position, m_department_id, department_name,
					m_company_id, sex, work_code, email, address, mm_user_id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}

	}

	public void deleteCollect(int m_user_id, int m_company_id, int mm_user_id) {
		// Only rows matching all three ids are removed, so the same contact collected under
		// another owner or company stays.
		String sql = "delete from m_collect where m_user_id=? and m_company_id= ? and mm_user_id=?";
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.execSQL(sql, new Object[] { m_user_id, m_company_id, mm_user_id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}

	public List<CompanyPerson> selectCollect(int q_company_id, int qm_user_id) {
		CompanyPerson entity = null;
		List<CompanyPerson> data = new ArrayList<CompanyPerson>();
		// The two ints are concatenated into the SQL text. As Java ints they can only add digits
		// and a minus sign. The result is every contact collected by owner qm_user_id in company
		// q_company_id, whatever its m_user_id.
		String sql = "select * from m_collect where m_company_id= "
				+ q_company_id + " and mm_user_id =" + qm_user_id;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			int m_user_idIndex;
			int phoneIndex;
			int avatarIndex;
			int real_nameIndex;
			int pinyinIndex;
			int positionIndex;
			int m_department_idIndex;
			int department_nameIndex;
			int m_company_idIndex;
			int sexIndex;
			int work_codeIndex;
			int emailIndex;
			int addressIndex;
			int mm_user_idIndex;
			String m_user_id;
			String phone;
			String avatar;
			String real_name;
			String pinyin;
			String position;
			String m_department_id;
			String department_name;
			int m_company_id;
			String sex;
			String work_code;
			String email;
			String address;
			int mm_user_id;
			// m_company_id and mm_user_id are read with getInt, which gives 0 for a NULL cell. All
			// other fields are read as strings, so m_user_id comes back as text even though it was
			// inserted as an int.
			while (cursor.moveToNext()) {
				m_user_idIndex = cursor.getColumnIndex("m_user_id");
				m_user_id = cursor.getString(m_user_idIndex);
				phoneIndex = cursor.getColumnIndex("phone");
				phone = cursor.getString(phoneIndex);
				avatarIndex = cursor.getColumnIndex("avatar");
				avatar = cursor.getString(avatarIndex);
				real_nameIndex = cursor.getColumnIndex("real_name");
				real_name = cursor.getString(real_nameIndex);
				pinyinIndex = cursor.getColumnIndex("pinyin");
				pinyin = cursor.getString(pinyinIndex);
				positionIndex = cursor.getColumnIndex("position");
				position = cursor.getString(positionIndex);
				m_department_idIndex = cursor.getColumnIndex("m_department_id");
				m_department_id = cursor.getString(m_department_idIndex);
				department_nameIndex = cursor
						.getColumnIndex("department_name");
				department_name = cursor.getString(department_nameIndex);
				m_company_idIndex = cursor.getColumnIndex("m_company_id");
				m_company_id = cursor.getInt(m_company_idIndex);
				sexIndex = cursor.getColumnIndex("sex");
				sex = cursor.getString(sexIndex);
				work_codeIndex = cursor.getColumnIndex("work_code");
				work_code = cursor.getString(work_codeIndex);
				emailIndex = cursor.getColumnIndex("email");
				email = cursor.getString(emailIndex);
				addressIndex = cursor.getColumnIndex("address");
				address = cursor.getString(addressIndex);
				mm_user_idIndex = cursor.getColumnIndex("mm_user_id");
				mm_user_id = cursor.getInt(mm_user_idIndex);
				entity = new CompanyPerson();
				entity.setPhone(phone);
				entity.setM_user_id(m_user_id);
				entity.setAvatar(avatar);
				entity.setReal_name(real_name);
				entity.setPinyin(pinyin);
				entity.setPosition(position);
				entity.setM_department_id(m_department_id);
				entity.setDepartment_name(department_name);
				entity.setM_company_id(m_company_id);
				entity.setSex(sex);
				entity.setWork_code(work_code);
				entity.setEmail(email);
				entity.setAddress(address);
				entity.setMm_user_id(mm_user_id);
				data.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db != null && db.isOpen())
				db.close();
		}
		return data;
	}

	/**
	 * 收藏个是否已经存在
	 */
	public boolean isExistCollect(int m_user_id, int m_company_id,
			int mm_user_id) {
		boolean isSuc = false;
		// The three ids are concatenated into the text the same way as in selectCollect.
		String sql = "select * from m_collect where m_user_id= " + m_user_id
				+ " and m_company_id= " + m_company_id
				+ " and mm_user_id =" + mm_user_id;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			// The loop stops at the first row. The result is true only if at least one row has the
			// same triple, and false when none does or the query fails.
			while (cursor.moveToNext()) {
				isSuc = true;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db != null && db.isOpen())
				db.close();
		}
		return isSuc;
	}
	/**
	 * 更新 姓名
	 */
	public void updateCollectName(int m_user_id, int m_company_id, int mm_user_id,String real_name) {
		// The placeholders run real_name, company, user, owner. The array below follows them, not
		// the method's parameter order of user, company, owner, name.
		String sql = "update m_collect set real_name=? where m_company_id=? and m_user_id=? and mm_user_id=?";
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.execSQL(sql, new Object[] { real_name, m_company_id, m_user_id,mm_user_id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}
	/**
	 * 更新 职位
	 */
	public void updateCollectPosition(int m_user_id, int m_company_id,int mm_user_id, String position) {
		// The argument order follows the placeholders, as in updateCollectName: the new position
		// first, then the company, user and owner ids.
		String sql = "update m_collect set position=? where m_company_id=? and m_user_id=? and mm_user_id=?";
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(sql, new Object[] { position, m_company_id, m_user_id ,mm_user_id});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存登录
	 * @param person
	 */
	public void insertLoginInfo(CompanyPerson person) {
		// Clearing first keeps at most one login row. The delete and the insert are separate
		// statements with no transaction, so if the insert fails the table is left empty and
		// selectLoginInfo returns a blank person.
		String sql = "delete from m_login_info ";
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			db.execSQL(sql);
			// The person's department name is stored in the m_department_name column, and the ten
			// values follow this column list in order.
			sql = "insert into m_login_info(m_user_id,phone,avatar,real_name,position,m_department_id,m_department_name,m_company_id,m_company_name,is_admin) values(?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(sql, new Object[] { person.getM_user_id(),
					person.getPhone(), person.getAvatar(),
					person.getReal_name(), person.getPosition(),
					person.getM_department_id(), person.getDepartment_name(),
					person.getM_company_id(), person.getM_company_name(),
					person.getIs_admin() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}

	}
	/**
	 * 更新公司名称
	 * @param companyId 公司ID
	 * @param companyName 公司名称
	 */
	public void updateLoginInfo(int companyId,String companyName) {
		SQLiteDatabase db = null;
		// Renames only login rows whose m_company_id equals companyId. A different id changes
		// nothing.
		String sql = "update m_login_info set m_company_name=? where m_company_id=? ";
		try {
			db = this.getWritableDatabase();
			db.execSQL(sql, new Object[] { companyName,companyId});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}

	/**
	 * Always returns a CompanyPerson. With no login row, or if the query fails, it is a fresh
	 * object whose fields the loop below never set.
	 */
	public CompanyPerson selectLoginInfo() {
		CompanyPerson cmpPerson = new CompanyPerson();
		String sql = "select * from m_login_info ";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			int m_user_id;
			int phone;
			int avatar;
			int real_name;
			int position;
			int m_department_id;
			int m_department_name;
			int m_company_id;
			int m_company_name;
			int is_admin;
			// Only the first row is read, because insertLoginInfo leaves at most one.
			if (cursor.moveToNext()) {
				m_user_id = cursor.getColumnIndex("m_user_id");
				cmpPerson.setM_user_id(cursor.getString(m_user_id));
				phone = cursor.getColumnIndex("phone");
				cmpPerson.setPhone(cursor.getString(phone));
				avatar = cursor.getColumnIndex("avatar");
				cmpPerson.setAvatar(cursor.getString(avatar));
				real_name = cursor.getColumnIndex("real_name");
				cmpPerson.setReal_name(cursor.getString(real_name));
				position = cursor.getColumnIndex("position");
				cmpPerson.setPosition(cursor.getString(position));
				m_department_id = cursor.getColumnIndex("m_department_id");
				cmpPerson.setM_department_id(cursor.getString(m_department_id));
				m_department_name = cursor
						.getColumnIndex("m_department_name");
				cmpPerson.setDepartment_name(cursor.getString(m_department_name));
				m_company_id = cursor.getColumnIndex("m_company_id");
				// m_company_id is read with getInt, so a NULL cell becomes 0. is_admin is read as
				// a string.
				cmpPerson.setM_company_id(cursor.getInt(m_company_id));
				m_company_name = cursor.getColumnIndex("m_company_name");
				cmpPerson.setM_company_name(cursor.getString(m_company_name));
				is_admin = cursor.getColumnIndex("is_admin");
				cmpPerson.setIs_admin(cursor.getString(is_admin));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db != null && db.isOpen())
				db.close();
		}

		return cmpPerson;

	}

	/**
	 * Reads every m_department row with no filter. Any exception, including one from rawQuery,
	 * leaves the list with the rows built so far, which is none if the query itself failed.
	 */
	public List<DEPARTMENT> selectDepart() {
		DEPARTMENT entity = null;
		List<DEPARTMENT> data = new ArrayList<DEPARTMENT>();
		String sql = "select * from m_department  ";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			int m_company_id;
			int m_department_id;
			int department_name;
			int path;
			int parent_id;
			int sub_count;
			int checkattendance;
			int souce;
			int attendance_config_id;
			int sub_select_quote;
			while (cursor.moveToNext()) {
				entity = new DEPARTMENT();
				m_company_id = cursor.getColumnIndex("m_company_id");
				entity.setCompanyId(cursor.getString(m_company_id));
				m_department_id = cursor.getColumnIndex("m_department_id");
				entity.setDepartmentId(cursor.getString(m_department_id));
				department_name = cursor.getColumnIndex("department_name");
				entity.setDepartmentName(cursor.getString(department_name));
				path = cursor.getColumnIndex("path");
				entity.setPath(cursor.getString(path));
				parent_id = cursor.getColumnIndex("parent_id");
				entity.setParentId(cursor.getString(parent_id));
				sub_count = cursor.getColumnIndex("sub_count");
				// sub_count and sub_select_quote are read with getInt; the other eight fields are
				// read as strings.
				entity.setSubCount(cursor.getInt(sub_count));
				checkattendance = cursor.getColumnIndex("checkattendance");
				entity.setCheckAttendance(cursor.getString(checkattendance));
				souce = cursor.getColumnIndex("souce");
				entity.setSouce(cursor.getString(souce));
				attendance_config_id = cursor
						.getColumnIndex("attendance_config_id");
				entity.setAttendance_config_id(cursor.getString(attendance_config_id));
				sub_select_quote = cursor
						.getColumnIndex("sub_select_quote");
				entity.setSub_select_quote(cursor.getInt(sub_select_quote));
				data.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db != null && db.isOpen())
				db.close();
		}

		return data;
	}

	/**
	 * Appends rows without clearing the table first, so calling it twice with the same list stores
	 * every department twice.
	 */
	public void insertDepart(List<DEPARTMENT> entity) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			String sql = "insert into m_department(m_company_id,m_department_id,department_name,path,parent_id,sub_count,checkattendance,souce,attendance_config_id,sub_select_quote) values(?,?,?,?,?,?,?,?,?,?)";
			if (entity != null && entity.size() > 0) {
				DEPARTMENT depart;
				// Each department is its own statement with no surrounding transaction. A failure
				// partway keeps the rows inserted before it and skips the rest.
				for (int i = 0; i < entity.size(); i++) {
					depart = entity.get(i);
					db.execSQL(
							sql,
							new Object[] { depart.getCompanyId(),
									depart.getDepartmentId(),
									depart.getDepartmentName(),
									depart.getPath(), depart.getParentId(),
									depart.getSubCount(),
									depart.getCheckAttendance(),
									depart.getSouce(),
									depart.getAttendance_config_id(),
									depart.getSub_select_quote() });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}

	public void updateDepart(DEPARTMENT entity) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			// Only the name changes, for every row whose m_department_id matches. A null entity
			// throws inside the try and is only printed.
			String sql = "update m_department set department_name=? where m_department_id = ? ";
			db.execSQL(sql, new Object[] { entity.getDepartmentName(),
					entity.getDepartmentId() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}

	public List<SupplierManagementModel> selectSupplier(String selKey) {
		SupplierManagementModel entity = null;
		List<SupplierManagementModel> data = new ArrayList<SupplierManagementModel>();
		String whereKey = "";
		String[] args = null;
		// A null or empty selKey leaves args null and selects every supplier. Otherwise selKey
		// "ab" becomes "%ab%" for both the name and the phone test, so either field containing it
		// matches. A % or _ typed in selKey also acts as a LIKE wildcard.
		if (selKey != null && !"".equals(selKey)) {
			whereKey = "where clientele_name like ? or phone like ?";
			args = new String[] { "%" + selKey + "%", "%" + selKey + "%" };
		}
		String sql = "select * from m_supplier " + whereKey;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(sql, args);
			int clientele_id;
			int clientele_name;
			int main_link_person;
			int clientele_address;
			int remark;
			int phone;
			int fax;
			int link_person_id;
			int link_person_name;
			while (cursor.moveToNext()) {
				entity = new SupplierManagementModel();
				clientele_id = cursor.getColumnIndex("clientele_id");
				entity.setClientele_id(cursor.getString(clientele_id));
				clientele_name = cursor.getColumnIndex("clientele_name");
				entity.setClientele_name(cursor.getString(clientele_name));
				main_link_person = cursor
						.getColumnIndex("main_link_person");
				entity.setMain_link_person(cursor.getString(main_link_person));
				clientele_address = cursor
						.getColumnIndex("clientele_address");
				entity.setClientele_address(cursor.getString(clientele_address));
				remark = cursor.getColumnIndex("remark");
				entity.setRemark(cursor.getString(remark));
				phone = cursor.getColumnIndex("phone");
				entity.setPhone(cursor.getString(phone));
				fax = cursor.getColumnIndex("fax");
				entity.setFax(cursor.getString(fax));
				link_person_id = cursor.getColumnIndex("link_person_id");
				entity.setLink_person_id(cursor.getString(link_person_id));
				link_person_name = cursor
						.getColumnIndex("link_person_name");
				entity.setLink_person_name(cursor.getString(link_person_name));
				data.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db != null && db.isOpen())
				db.close();
		}

		return data;
	}

	public void insertSupplier(List<SupplierManagementModel> entity) {
		SQLiteDatabase db = null;
		// The delete always runs first, so the table afterwards holds exactly the given list. A
		// null or empty list leaves it empty.
		String sql = "delete from m_supplier ";
		try {
			db = this.getWritableDatabase();
			db.execSQL(sql);
			sql = "insert into m_supplier(clientele_id,clientele_name,main_link_person,clientele_address,remark,phone,fax,link_person_id,link_person_name) values(?,?,?,?,?,?,?,?,?)";
			if (entity != null && entity.size() > 0) {
				SupplierManagementModel supplier;
				// Inserts run one by one with no transaction. If one fails, the table keeps the
				// rows inserted before it and the old rows are already gone.
				for (int i = 0; i < entity.size(); i++) {
					supplier = entity.get(i);
					db.execSQL(
							sql,
							new Object[] { supplier.getClientele_id(),
									supplier.getClientele_name(),
									supplier.getMain_link_person(),
									supplier.getClientele_address(),
									supplier.getRemark(), supplier.getPhone(),
									supplier.getFax(),
									supplier.getLink_person_id(),
									supplier.getLink_person_name() });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}

	public void updateSupplier(SupplierManagementModel entity) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			// Seven columns are overwritten and clientele_id is bound last for the where clause.
			// link_person_id is not part of the update.
			String sql = "update m_supplier set clientele_name=?,main_link_person=?,clientele_address=?,remark=?,phone=?,fax=?,link_person_name=? where clientele_id = ? ";
			db.execSQL(sql, new Object[] { entity.getClientele_name(),
					entity.getMain_link_person(),
					entity.getClientele_address(), entity.getRemark(),
					entity.getPhone(), entity.getFax(),
					entity.getLink_person_name(), entity.getClientele_id() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}

	public void deleteSupplier(String clientele_id) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			// Removes every supplier row carrying this clientele_id.
			String sql = "delete from m_supplier where clientele_id=? ";
			db.execSQL(sql, new Object[] { clientele_id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}

	public List<DictBean> selectDict(String selType) {
		DictBean entity = null;
		List<DictBean> data = new ArrayList<DictBean>();
		String whereKey = "";
		String[] args = null;
		// A null or empty selType drops the where clause and args stays null. Otherwise the query
		// keeps only rows whose dict_type equals selType.
		if (selType != null && !"".equals(selType)) {
			whereKey = "where dict_type=?";
			args = new String[] { selType };
		}
		String sql = "select * from m_supplier " + whereKey;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(sql, args);
			int dict_id;
			int dict_name;
			int dict_type;
			int company_id;
			int discount;
			while (cursor.moveToNext()) {
				entity = new DictBean();
				dict_id = cursor.getColumnIndex("dict_id");
				entity.setDict_id(cursor.getString(dict_id));
				dict_name = cursor.getColumnIndex("dict_name");
				entity.setDict_name(cursor.getString(dict_name));
				dict_type = cursor.getColumnIndex("dict_type");
				entity.setDict_type(cursor.getString(dict_type));
				company_id = cursor.getColumnIndex("company_id");
				entity.setCompany_id(cursor.getString(company_id));
				discount = cursor.getColumnIndex("discount");
				entity.setDiscount(cursor.getString(discount));
				data.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db != null && db.isOpen())
				db.close();
		}

		return data;
	}

	public void insertDict(List<DictBean> entity) {
		SQLiteDatabase db = null;
		String sql = "delete from m_dict ";
		try {
			db = this.getWritableDatabase();
			// The delete always runs first. With a null or empty list it is the only statement
			// executed.
			db.execSQL(sql);
			sql = "insert into m_supplier(dict_id,dict_name,company_id,dict_type,discount) values(?,?,?,?,?)";
			if (entity != null && entity.size() > 0) {
				DictBean dictBean;
				for (int i = 0; i < entity.size(); i++) {
					dictBean = entity.get(i);
					db.execSQL(
							sql,
							new Object[] { dictBean.getDict_id(),
									dictBean.getDict_name(),
									dictBean.getCompany_id(),
									dictBean.getDict_type(),
									dictBean.getDiscount() });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}

	/**
	 * Returns the largest update_time in m_customer. The result is "0" when the table is empty,
	 * the value is null, or the query fails.
	 */
	public String selectPersonMax() {
		String SQL = "";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String max_update_time = "0";
		try {
			// A max() aggregate always yields exactly one row, so the loop body runs once. On an
			// empty table that row holds NULL, which getString returns as null.
			db = this.getWritableDatabase();
			SQL = "select max(update_time) as update_time from  m_customer ";
			cursor = db.rawQuery(SQL, null);	
			int update_time;
			while (cursor.moveToNext()) {
				update_time = cursor.getColumnIndex("update_time");
				max_update_time = cursor.getString(update_time);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db != null && db.isOpen())
				db.close();
		}
		if (max_update_time == null) {
			max_update_time = "0";
		}
		return max_update_time;
	}
	
	/**
	 * 取出ID,逗号分隔的方式
	 * @param data 数据源
	 * @return 逗号分隔的ID
	 */
	public String getIdStr(List<NEWCusment> data){
		String idStr = "";
		// Concatenates each clientele_id followed by a comma. For ids 5 and 7 this builds "5,7,",
		// and the trim below turns it into "5,7". An empty list returns "". A null id is appended
		// as the text "null".
		for(int i=0,j=data.size();i<j;i++){
			idStr += (data.get(i).getClientele_id() +",");
		}
		// idStr is never null here; the empty test alone stops substring(0, -1) on an empty list.
		if(idStr != null && !"".equals(idStr)){
			idStr = idStr.substring(0, idStr.length()-1); 
		}
		return idStr;
	}
	/**
	 * 删除已经存在的重复的数据
	 */
	public void deleteAlreadyExists(List<NEWCusment> entity,
			List<NEWCusment> link){
		SQLiteDatabase db = null;
		try {
			// This overload owns the connection: it opens it, delegates, and closes it, and it
			// prints any exception instead of passing it on.
			db = this.getWritableDatabase();	
			deleteAlreadyExists(db,entity,link);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}
	/**
	 * The caller owns db and keeps it open. Exceptions, such as a null list reaching getIdArgs,
	 * propagate to the caller; insertCustomer catches them there.
	 */
	public void deleteAlreadyExists(SQLiteDatabase db,List<NEWCusment> entity,
			List<NEWCusment> link){
		//取出需要删除的ID
		Object[] clientele_ids = getIdArgs(entity);
		Object[] m_customer_link_ids = getIdArgs(link);
		// One ? is generated per id and the ids are bound, never spliced in. Three customers give
		// "in(?,?,?)". An empty list gives "in()", which SQLite accepts and which matches no rows.
		// A list longer than SQLite's host-parameter limit makes the statement fail.
		String customer_sql = "delete from m_customer where clientele_id in("+getPlaceholders(clientele_ids.length)+")";
		String m_customer_link_sql = "delete from m_customer_link where clientele_id in("+getPlaceholders(m_customer_link_ids.length)+")";
		db.execSQL(customer_sql, clientele_ids);
		// Link rows are deleted by the clientele_id values of the link list, not of the customer
		// list. Customers that arrive without link entries therefore keep their old link rows.
		db.execSQL(m_customer_link_sql, m_customer_link_ids);
		
	}
	private static Object[] getIdArgs(List<NEWCusment> data) {
		// Builds one element per list entry, in list order, so the bound values line up with the
		// placeholders made by getPlaceholders for the same size.
		Object[] ids = new Object[data.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = data.get(i).getClientele_id();
		}
		return ids;
	}
	/**
	 * Gives count question marks separated by commas: 0 gives "", 1 gives "?" and 3 gives "?,?,?".
	 */
	private static String getPlaceholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}
	/** 清除本地客户数据 */
	public void clearCustomer(){
		// Two separate statements with no transaction. If the second fails, the customers are gone
		// but their link rows remain.
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			String sql = "delete from m_customer";
			db.execSQL(sql);
			sql = "delete from m_customer_link";
			db.execSQL(sql);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}
	public void insertCustomer(List<NEWCusment> entity,
			List<NEWCusment> link, boolean delAll) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			String sql = "";
			// With delAll the two tables are emptied and the lists become the whole local data
			// set. Otherwise only rows sharing a clientele_id with the incoming lists are removed,
			// so re-sent customers are replaced rather than duplicated.
			if (delAll) {
				sql = "delete from m_customer";
				db.execSQL(sql);
				sql = "delete from m_customer_link";
				db.execSQL(sql);
			}else {
				//删除重复的记录
				deleteAlreadyExists(db,entity,link);
			}
			// This column order differs from the table definition, and the twenty values below
			// follow this list. clientele_name sits ninth, after add_user_id.
			sql = "insert into m_customer(clientele_id,clientele_level_id,clientele_status_id,clientele_code,clientele_address,is_del,add_company_id,add_user_id,clientele_name,clientele_gps,type,is_active,m_user_id,m_company_id,main_link_person,join_id,add_time,update_time,is_my_follow, followPerson) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (entity != null && entity.size() > 0) {
				NEWCusment customer;
				for (int i = 0; i < entity.size(); i++) {
					customer = entity.get(i);
					// isIs_my_follow() is a boolean. Android binds a Boolean as 1 or 0, which is
					// the value selectCustomer tests against 1.
					db.execSQL(
							sql,
							new Object[] { customer.getClientele_id(),
									customer.getClientele_level_id(),
									customer.getClientele_status_id(),
									customer.getClientele_code(),
									customer.getClientele_address(),
									customer.getIs_del(),
									customer.getAdd_company_id(),
									customer.getAdd_user_id(),
									customer.getClientele_name(),
									customer.getClientele_gps(),
									customer.getType(),
									customer.getIs_active(),
									customer.getM_user_id(),
									customer.getM_company_id(),
									customer.getMain_link_person(),
									customer.getJoin_id(),
									customer.getAdd_time(),
									customer.getUpdate_time(),
									customer.isIs_my_follow(),
									customer.getFollowPerson()});
				}
			}
			// Link persons are inserted whether or not their customer is in the entity list. An
			// exception anywhere stops all later inserts, and the statements already run stay
			// applied because there is no transaction.
			sql = "insert into m_customer_link(clientele_id,link_person_id,link_person_name,phone,tell,post,email,qq,weixin,fax,sex,birthday,address,remark,is_main)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			if (link != null && link.size() > 0) {
				NEWCusment customer;	
				for (int i = 0; i < link.size(); i++) {
					customer = link.get(i);
					db.execSQL(
							sql,
							new Object[] { customer.getClientele_id(),
									customer.getLink_person_id(),
									customer.getLink_person_name(),
									customer.getPhone(), customer.getTell(),
									customer.getPost(), customer.getEmail(),
									customer.getQq(), customer.getWeixin(),
									customer.getFax(), customer.getSex(),
									customer.getBirthday(),
									customer.getAddress(),
									customer.getRemark(),
									customer.getIs_main() });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen())
				db.close();
		}
	}

	// 查询客户表中最大的更新时间
	public List<NEWCusment> getMaxUpdate_time() {
		NEWCusment customer = null;
		List<NEWCusment> data = new ArrayList<NEWCusment>();
		String sql = "select max(update_time) as update_time from m_customer";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(sql, null);
			int update_time;
			while (cursor.moveToNext()) {
				customer = new NEWCusment();
				update_time = cursor.getColumnIndex("update_time");
				customer.setUpdate_time(cursor.getString(update_time));
				data.add(customer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db != null && db.isOpen())
				db.close();
		}

		return data;
	}
	/**
	 * 查询客户
	 * @param sqlStr sql
	 * @return List<NEWCusment>
	 */
	public List<NEWCusment> selectCustomer(String sqlStr) {
		// Passing null args means sqlStr must contain no ? marks.
		return selectCustomer(sqlStr, null);
	}

	/**
	 * 查询客户，sqlStr 中的 ? 依次取 args 的值
	 */
	public List<NEWCusment> selectCustomer(String sqlStr, String[] args) {
		// Runs the caller's full SQL text with args bound to its ? marks. Every column read here, except
		// link_person_names, must be present in the result. A missing column gives index -1,
		// getString throws, and the list holds only the rows built before that.
		NEWCusment customer = null;
		List<NEWCusment> data = new ArrayList<NEWCusment>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			cursor = db.rawQuery(sqlStr, args);
			int clientele_id;
			int clientele_level_id;
			int clientele_status_id;
			int clientele_name;
			int clientele_code;
			int clientele_address;
			int is_del;
			int add_company_id;
			int add_user_id;
			int clientele_gps;
			int type;
			int is_active;
			int m_user_id;
			int m_company_id;
			int main_link_person;
			int join_id;
			int update_time ;
			int add_time ; 
			int is_my_follow ;
			int followPerson;
			int link_person_names;
			while (cursor.moveToNext()) {
				customer = new NEWCusment();
				clientele_id = cursor.getColumnIndex("clientele_id");
				customer.setClientele_id(cursor.getString(clientele_id));
				clientele_level_id = cursor
						.getColumnIndex("clientele_level_id");
				customer.setClientele_level_id(cursor
						.getString(clientele_level_id));
				clientele_status_id = cursor
						.getColumnIndex("clientele_status_id");
				customer.setClientele_status_id(cursor
						.getString(clientele_status_id));
				clientele_name = cursor.getColumnIndex("clientele_name");
				customer.setClientele_name(cursor.getString(clientele_name));
				clientele_code = cursor.getColumnIndex("clientele_code");
				customer.setClientele_code(cursor.getString(clientele_code));
				clientele_address = cursor
						.getColumnIndex("clientele_address");
				customer.setClientele_address(cursor
						.getString(clientele_address));
				is_del = cursor.getColumnIndex("is_del");
				customer.setIs_del(cursor.getInt(is_del));
				add_company_id = cursor.getColumnIndex("add_company_id");
				customer.setAdd_company_id(cursor.getString(add_company_id));
				add_user_id = cursor.getColumnIndex("add_user_id");
				customer.setAdd_user_id(cursor.getString(add_user_id));
				clientele_gps = cursor.getColumnIndex("clientele_gps");
				customer.setClientele_gps(cursor.getString(clientele_gps));
				type = cursor.getColumnIndex("type");
				customer.setType(cursor.getString(type));
				is_active = cursor.getColumnIndex("is_active");
				customer.setIs_active(cursor.getString(is_active));
				m_user_id = cursor.getColumnIndex("m_user_id");
				customer.setM_user_id(cursor.getString(m_user_id));
				m_company_id = cursor.getColumnIndex("m_company_id");
				customer.setM_company_id(cursor.getString(m_company_id));
				main_link_person = cursor
						.getColumnIndex("main_link_person");
				customer.setMain_link_person(cursor.getString(main_link_person));
				join_id = cursor.getColumnIndex("join_id");
				customer.setJoin_id(cursor.getString(join_id));
				update_time= cursor
						.getColumnIndex("update_time");
				customer.setUpdate_time(cursor.getString(update_time));

				add_time= cursor
						.getColumnIndex("add_time");
				customer.setAdd_time(cursor.getString(add_time));

				is_my_follow= cursor
						.getColumnIndex("is_my_follow");
				// Only a stored 1 counts as followed. 0, NULL (which getInt reads as 0) and any
				// other number give false.
				if (cursor.getInt(is_my_follow)==1) {
					customer.setIs_my_follow(true);
				}else {
					customer.setIs_my_follow(false);
				}
				followPerson= cursor
						.getColumnIndex("followPerson");
				customer.setFollowPerson(cursor.getString(followPerson));
				
				// When the query supplies a link_person_names column, its text is stored through
				// setLink_person_name. This is the only column looked up conditionally.
				link_person_names = cursor.getColumnIndex("link_person_names");
				if(link_person_names != -1)
					customer.setLink_person_name(cursor.getString(link_person_names));
				data.add(customer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db != null && db.isOpen())
				db.close();
		}

		return data;
	}

	/**
	 * Uses the same row-to-NEWCusment mapping as selectCustomer but with a fixed query.
	 * clientele_id is not unique in m_customer, so the list can hold several rows, or none.
	 */
	public List<NEWCusment> selectCustomer_info(String Clientele_id) {
		NEWCusment customer = null;
		List<NEWCusment> data = new ArrayList<NEWCusment>();
		String sql = "select * from m_customer where clientele_id=?";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			// The id is bound as a string. Every column the loop reads exists in m_customer as
			// onCreate defines it.
			cursor = db.rawQuery(sql, new String[] { Clientele_id });
			int clientele_id;
			int clientele_level_id;
			int clientele_status_id;
			int clientele_name;
			int clientele_code;
			int clientele_address;
			int is_del;
			int add_company_id;
			int add_user_id;
			int clientele_gps;
			int type;
			int is_active;
			int m_user_id;
			int m_company_id;
			int main_link_person;
			int join_id;
			int update_time ;
			int add_time ; 
			int is_my_follow ;
			int followPerson;
			int link_person_names;
			while (cursor.moveToNext()) {
				customer = new NEWCusment();
				clientele_id = cursor.getColumnIndex("clientele_id");
				customer.setClientele_id(cursor.getString(clientele_id));
				clientele_level_id = cursor
						.getColumnIndex("clientele_level_id");
				customer.setClientele_level_id(cursor
						.getString(clientele_level_id));
				clientele_status_id = cursor
						.getColumnIndex("clientele_status_id");
				customer.setClientele_status_id(cursor
						.getString(clientele_status_id));
				clientele_name = cursor.getColumnIndex("clientele_name");
				customer.setClientele_name(cursor.getString(clientele_name));
				clientele_code = cursor.getColumnIndex("clientele_code");
				customer.setClientele_code(cursor.getString(clientele_code));
				clientele_address = cursor
						.getColumnIndex("clientele_address");
				customer.setClientele_address(cursor
						.getString(clientele_address));
				is_del = cursor.getColumnIndex("is_del");
				customer.setIs_del(cursor.getInt(is_del));
				add_company_id = cursor.getColumnIndex("add_company_id");
				customer.setAdd_company_id(cursor.getString(add_company_id));
				add_user_id = cursor.getColumnIndex("add_user_id");
				customer.setAdd_user_id(cursor.getString(add_user_id));
				clientele_gps = cursor.getColumnIndex("clientele_gps");
				customer.setClientele_gps(cursor.getString(clientele_gps));
				type = cursor.getColumnIndex("type");
				customer.setType(cursor.getString(type));
				is_active = cursor.getColumnIndex("is_active");
				customer.setIs_active(cursor.getString(is_active));
				m_user_id = cursor.getColumnIndex("m_user_id");
				customer.setM_user_id(cursor.getString(m_user_id));
				m_company_id = cursor.getColumnIndex("m_company_id");
				customer.setM_company_id(cursor.getString(m_company_id));
				main_link_person = cursor
						.getColumnIndex("main_link_person");
				customer.setMain_link_person(cursor.getString(main_link_person));
				join_id = cursor.getColumnIndex("join_id");
				customer.setJoin_id(cursor.getString(join_id));
				update_time= cursor
						.getColumnIndex("update_time");
				customer.setUpdate_time(cursor.getString(update_time));

				add_time= cursor
						.getColumnIndex("add_time");
				customer.setAdd_time(cursor.getString(add_time));

				is_my_follow= cursor
						.getColumnIndex("is_my_follow");
				if (cursor.getInt(is_my_follow)==1) {
					customer.setIs_my_follow(true);
				}else {
					customer.setIs_my_follow(false);
				}
				followPerson= cursor
						.getColumnIndex("followPerson");
				customer.setFollowPerson(cursor.getString(followPerson));
				
				// select * on m_customer as onCreate defines it has no link_person_names column,
				// so this index comes back -1 and the link name is left unset.
				link_person_names = cursor.getColumnIndex("link_person_names");
				if(link_person_names != -1)
					customer.setLink_person_name(cursor.getString(link_person_names));
				data.add(customer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db != null && db.isOpen())
				db.close();
		}

		return data;
	}
}
