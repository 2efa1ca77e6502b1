/*
 * Keeps one process-wide DBHelper. Every query and update here runs through the static db handle,
 * which getInstance opens writable, so getInstance must run before any other method.
 * createDataBase makes sure the dictionary exists: if the dict table with its lWordID column is
 * missing, it recreates the file from three asset chunks joined in order. The other methods read
 * and change the dictgroup, dict, dict_word and looked_course tables. Methods that return a Cursor
 * leave closing it to the caller.
 */
package com.dalrivo.enlish.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.dalrivo.enlish.entry.DictWord;
import com.dalrivo.enlish.entry.LookedCourse;
import com.dalrivo.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper {
	/**
	 * Reset to null by close, so the next getInstance builds a new helper and opens the database
	 * again.
	 */
	private static DBHelper adapterInstance;
	public static String DB_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/jhenlish/";
	public static String DB_NAME = "dict_enlish.db";
	/**
	 * Static, so the handle is shared by every instance; openWriteable and openReadable reassign
	 * it.
	 */
	private static SQLiteDatabase db = null;
	private final Context myContext;
	/**
	 * Inclusive range of asset suffixes: 101 to 103 gives three chunks, dict_enlish.db.101, .102
	 * and .103.
	 */
	private static final int ASSETS_SUFFIX_BEGIN = 101;
	private static final int ASSETS_SUFFIX_END = 103;
	private DBAdapter dbAdapter;

	private DBHelper(Context ctx) {
		this.myContext = ctx;
		dbAdapter = new DBAdapter(myContext);
	}

	/**
	 * Synchronized so two threads cannot both see null and build two helpers. Only the context
	 * from the first call is kept.
	 */
	public synchronized static DBHelper getInstance(Context ctx) {
		if (adapterInstance == null) {
			adapterInstance = new DBHelper(ctx);
			adapterInstance.openWriteable();
		}
		return adapterInstance;
	}

	public void openWriteable() throws SQLException {
		db = dbAdapter.getWritableDatabase();
	}

	public void openReadable() throws SQLException {
		db = dbAdapter.getReadableDatabase();
	}

	public void close() {
		if (null != dbAdapter) {
			dbAdapter.close();
			dbAdapter = null;
			adapterInstance = null;
		}
	}

	// 判断数据库存在不，不存在则从assets复制
	public boolean createDataBase() throws IOException {

		// If db has not been opened yet, the query inside checkColumnExist fails. That method logs
		// the error and reports false, and the file is then rebuilt.
		boolean dbExist = checkDataBase();
		if (dbExist) {
			return true;

		} else {
			// Any existing file without the dictionary is deleted, an empty database is created, and
			// then the asset chunks are copied over it. Any exception is rethrown as an Error.
			try {
				File dir = new File(DB_PATH);
				if (!dir.exists())
					dir.mkdirs();
				File dbf = new File(DB_PATH + DB_NAME);
				// The old file is deleted and an empty database is created so that both the
				// directory and the file exist. copyBigDataBase then truncates the file and writes
				// the asset bytes over it. The result is false when any chunk fails.
				if (dbf.exists()) {
					dbf.delete();
				}
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbf, null);
				dbExist = copyBigDataBase();
				database.close();
				return dbExist;
			} catch (Exception e) {
				throw new Error("创建失败");
			}
		}
	}

	public boolean checkDataBase() {
		String myPath = DB_PATH + DB_NAME;
		File filedatabase = new File(myPath);
		if (filedatabase.exists()) {
			// A file that exists but lacks the dict table or its lWordID column counts as absent,
			// so createDataBase replaces it.
			return checkColumnExist("dict", "lWordID");
		}
		return false;
	}

	// 将assets中分段存放的数据库文件依次写入
	private boolean copyBigDataBase() {
		try {
			InputStream myInput;
			String outFileName = DB_PATH + DB_NAME;
			// One output stream stays open across all chunks, so their bytes are written back to
			// back: 101, then 102, then 103.
			OutputStream myOutput = new FileOutputStream(outFileName);
			for (int i = ASSETS_SUFFIX_BEGIN; i <= ASSETS_SUFFIX_END; i++) {
				myInput = myContext.getAssets().open("dict_enlish.db." + i);
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which ends the loop for that chunk; the
				// 1024-byte buffer is reused for each read.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myInput.close();
			}
			myOutput.close();
			return true;

		} catch (Exception e) {
			// Any failure is printed and reported to createDataBase as false.
			e.printStackTrace();
			return false;
		}
	}

	public void updateDictGroup_learn(String lDictID) {

		ContentValues updateValue = new ContentValues();
		updateValue.put("isStudy", "1");
		db.update("dictgroup", updateValue, "lDictID=?", new String[]{lDictID});// 根据ID

	}

	public void updateDictGroup_learnSatus() {

		ContentValues updateValue = new ContentValues();
		updateValue.put("isStudy", "0");
		updateValue.put("lRememberCnt", "0");

		// The null where clause resets isStudy and lRememberCnt on every dictgroup row, not just
		// one.
		db.update("dictgroup", updateValue, null, null);

	}

	public void updateDict_RememberCnt(String lRememberCnt, String lDictID) {

		ContentValues updateValue = new ContentValues();
		updateValue.put("lRememberCnt", lRememberCnt);
		db.update("dictgroup", updateValue, "lDictID=?", new String[]{lDictID});// 根据ID

	}

	public Cursor getDictlRememberCnt(String lDictID) throws SQLException {
		System.out.println("lDictID=====================================================" + lDictID);
		String sql = "select lRememberCnt from dictgroup where lDictID=?";
		Cursor cursor = db.rawQuery(sql, new String[]{lDictID});
		return cursor;
	}

	public Cursor getDictsPron(String lWordID) throws SQLException {
		String sql = "select * from dict where lWordID=?";
		System.out.println("=======================" + sql + lWordID);
		Cursor cursor = db.rawQuery(sql, new String[]{ lWordID });
		return cursor;
	}

	public Cursor getDictsByUnitName(String sWord) throws SQLException {
		String sql = "select * from dict where sWord=?";
		Cursor cursor = db.rawQuery(sql, new String[]{ sWord });
		return cursor;

	}

	// 放入单词本
	public long insertBook(DictWord dictWord) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("lWordID", dictWord.getWordId());
		initialValues.put("sWord",  dictWord.getsWord());
		initialValues.put("sType",  dictWord.getWordType());
		// Deleting any existing row for this word before inserting keeps one entry per lWordID.
		// insert returns the new row id, or -1 on failure.
		db.delete("dict_word", "lWordID=?",  new String[]{dictWord.getWordId()} );
		return db.insert("dict_word", null, initialValues);

	}

	// 从单词本删除
	public void deleteBook(String id) {
		db.delete("dict_word", "lWordID=?",  new String[]{id} );
	}

	public long insertLookedCourse(LookedCourse lookedCourse) {
		// Stays 0 when nothing is written, which tells the caller the save was skipped.
		long rowId =0;
		String sql = "select * from looked_course where courseId=?";
		Cursor cursor = db.rawQuery(sql, new String[]{lookedCourse.getCourseId()});
		int count1 = cursor.getCount();
		// "0" marks that no row exists yet for this course. Because the query filters by courseId,
		// a found row always carries the same id.
		String courseId ="0";
		if(count1 > 0) {
			cursor.moveToFirst();
			courseId = cursor.getString(cursor.getColumnIndex("courseid"));
		}
		cursor.close();

		ContentValues initialValues = new ContentValues();
		//看过的课程
		initialValues.put(DBAdapter.LOOKED_COURSE_COURSEID, lookedCourse.getCourseId());
		initialValues.put(DBAdapter.LOOKED_COURSE_ISBUY, lookedCourse.getIsBuy());
		initialValues.put("islisten", "0");
		// There are three cases. With no stored row ("0"), a fresh row is inserted. With a stored
		// row and a new isBuy of 1, the row is replaced and islisten is reset to "0". With a
		// stored row and any other isBuy, the table is left untouched. For example, a course saved
		// first with isBuy 0 and then with isBuy 1 ends with isBuy 1, but a later save with isBuy
		// 0 changes nothing.
		if((lookedCourse.getCourseId().equals(courseId)
				&& "1".equals(String.valueOf(lookedCourse.getIsBuy())))
						|| "0".equals(courseId)){
			db.delete(DBAdapter.LOOKED_COURSE_TABLE, "courseId=? ",  new String[]{lookedCourse.getCourseId()} );
			rowId=db.insert(DBAdapter.LOOKED_COURSE_TABLE, null, initialValues);
		}

		return rowId;
	}

	public Cursor getByCourseId(String courseId) throws SQLException {
		String sql = "select * from looked_course where courseId=?";
		System.out.println("=======================" + sql + courseId);
		Cursor cursor = db.rawQuery(sql, new String[]{courseId});
		return cursor;
	}

	// 修改单词库learn lUseFreq 的状态
	public void updateDictState(String id, String state) {
		ContentValues updateValue = new ContentValues();
		updateValue.put("lUseFreq", state);
		// lUseFreq is the column used to store a word's learn state.
		db.update("dict", updateValue, "lWordID=?", new String[]{id});
	}

	public void updateDictSPron(String id, String sPron) {
		ContentValues updateValue = new ContentValues();
		updateValue.put("sPron", sPron);
		db.update("dict", updateValue, "lWordID=?", new String[]{id});
	}

	// 查询数据从单词库选择是否存在单词本
	public Cursor getFromdict_word(String lWordID) throws SQLException {
		// Returns one row holding the count; a non-zero count means the word is already in the
		// word book.
		String sql = "select count(*) from dict_word where lWordID=?";
		Cursor cursor = db.rawQuery(sql, new String[]{lWordID});
		return cursor;
	}

	/**
	 * 查询dictByID
	 * 
	 * @return
	 */
	public Cursor queryDictByWordID(String lWordID) {
		Cursor c = db.rawQuery("select * from dict_word where lWordID =?",
				new String[] { lWordID });
		return c;
	}

	/**
	 * 查询词库列表
	 * 
	 * @return
	 */

	public Cursor queryDict_planlist() {
		String sql = "select * from dictgroup order by lDictID";// order by 使用一个或多个列对结果集进行排序
		Cursor c = db.rawQuery(sql,
		null);
		return c;
	}

	/**
	 * 查询dictByID
	 * 
	 * @return
	 */
	public Cursor queryDict_word(String sType) {
		// 传入sType，如果是0表示全部显示
		Cursor cursor;
		// "0" asks for every sType; any other value filters dict_word by that type.
		if (!StringUtil.isSame("0",sType)) {

			String sql = "select * from dict_word where sType =?";

			cursor = db.rawQuery(sql, new String[] { sType });

		} else {
			String sql = "select * from dict_word ";
			cursor = db.rawQuery(sql,
					null );
		}

		return cursor;
	}

	/**
	 * 查询DICT单词表 根据BOOKID查询
	 * 
	 * @return
	 */
	public Cursor queryLearnUnit(String lDictID) {
		// 传入dictID 的值
		Cursor c = db.rawQuery("select * from dict where lDictID =?",
				new String[] { lDictID });
		return c;
	}

	public Cursor selectUnitByWord(String word) {
		// Aliasing sWord as _id supplies the _id column that Android's CursorAdapter needs. The
		// pattern wraps the input in %, so "at" matches "cat" and "attic", and a % or _ in the
		// input also acts as a wildcard.
		String sql = "select lWordID,sWord as _id from dict where sWord like ?";
		  Cursor cursor = db.rawQuery(sql, new String[] {"%"+ word + "%" });
		return cursor;

	}

	/**
	 * 方法描述： 检查表中该字段是否存在
	 * 
	 * @return 返回值说明： true 存在；false：不存在
	 */
	public boolean checkColumnExist(String tableName, String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// 查询一行
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0",
					null);
			if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
				result = true;
			}

		} catch (Exception e) {
			Log.e("tian", "checkColumnExists1..." + e.getMessage());
		}

		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

	/** 增加表列 */
	public void addTableColum(String tableName, String columnName) {
		// The new column is always of type text, and existing rows get NULL in it.
		db.execSQL("alter TABLE " + tableName + " add " + columnName
				+ "  text ");
	}

	public long insertUpload(LookedCourse lookedCourse){
		ContentValues initialValues = new ContentValues();
		//看过的课程
		initialValues.put(DBAdapter.LOOKED_COURSE_COURSEID, lookedCourse.getCourseId());
		initialValues.put(DBAdapter.LOOKED_COURSE_ISBUY, lookedCourse.getIsBuy());

		// Unlike insertLookedCourse, this inserts without first removing an existing row for the
		// course and without setting islisten.
		return db.insert(DBAdapter.LOOKED_COURSE_TABLE, null, initialValues);
	}

	public Cursor getLookedCourse(){
		// Returns rows stored with isbuy 0; getBuyCourse is the same query for isbuy 1.
		Cursor cursor = db.rawQuery("select * from looked_course where isbuy=0", null);
		return cursor;
	}

	public Cursor getBuyCourse(){
		Cursor cursor = db.rawQuery("select * from looked_course where isbuy=1", null);
		return cursor;
	}

	public Cursor getIsBuyCourse(String courseId){
		Cursor cursor = db.rawQuery("select * from looked_course where courseId=?",new String[]{courseId});
		return cursor;
	}

	/**
	 * 判断是否还要继续检查是否看过课程
	 * @return
     */
	public boolean checkIslisten(){

		boolean isBuy = false;
		// A NULL islisten does not satisfy islisten!=1, so only bought rows storing some value
		// other than 1 make this true.
		Cursor cursor = db.rawQuery("select * from looked_course where isbuy=1 and islisten!=1", null);
		if(cursor.getCount()>0){
			isBuy =true;
		}else{
			isBuy = false;
		}
		cursor.close();
		return isBuy;
	}

	public void updateIslisten(String courseId){
		ContentValues updateValue = new ContentValues();
		String sql = "select * from looked_course where courseId=?";

		Cursor cursor = db.rawQuery(sql, new String[]{courseId});
		int count = cursor.getCount();
		// When no row exists, islisten stays "0" and the update below runs but matches no row.
		String islisten ="0";
		if(count > 0) {
			cursor.moveToFirst();
			islisten = cursor.getString(cursor.getColumnIndex("islisten"));
		}
		cursor.close();
		// Rows already at "1" are skipped, so an already-listened course is never written again.
		if (!"1".equals(islisten)) {

			updateValue.put("islisten", 1);
			db.update(DBAdapter.LOOKED_COURSE_TABLE, updateValue, "courseId=?", new String[]{courseId});
		}
	}

}
