/*
 * Static helpers that map rows of the rules table to and from Rule objects through the database
 * field shared with HappAdDBModel. Every method that touches the table calls openDatabase first
 * and closeDatabase once it is done. Lookups by campaign or event read the whole table and compare
 * in Java, ignoring case. updateRule and deleteRule instead match the campaign column in SQL,
 * which is case-sensitive under SQLite's default collation. List lookups return null, not an empty
 * list, when nothing matches.
 */
package com.syvavo.ads.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.syvavo.ads.model.Rule;

import java.util.ArrayList;
import java.util.List;

public class HappAdRulesModel extends HappAdDBModel {

	/**
	 * Projection used by every query here. The loops look each value up by name with
	 * getColumnIndex, so the order of this array does not matter, but a column left out of it
	 * would make getColumnIndex return -1.
	 */
	protected static String[] columns = { HappAdSqliteOpenHelper.RulesTableColumns.idColumn,
										HappAdSqliteOpenHelper.RulesTableColumns.campaignColumn,
										HappAdSqliteOpenHelper.RulesTableColumns.delayHourColumn,
										HappAdSqliteOpenHelper.RulesTableColumns.delayDayColumn,
										HappAdSqliteOpenHelper.RulesTableColumns.delayTypeColumn,
										HappAdSqliteOpenHelper.RulesTableColumns.zoneIdColumn,
										HappAdSqliteOpenHelper.RulesTableColumns.adTypeColumn,
										HappAdSqliteOpenHelper.RulesTableColumns.thresholdTypeColumn,
										HappAdSqliteOpenHelper.RulesTableColumns.thresholdValueColumn,
										HappAdSqliteOpenHelper.RulesTableColumns.eventColumn,
										HappAdSqliteOpenHelper.RulesTableColumns.isExecutedColumn};
	
	/**
	 * Constructor
	 * @param ctx
	 */
	protected HappAdRulesModel(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Static synchronized, so it locks HappAdRulesModel.class and only excludes other synchronized
	 * methods of this class; the other methods here can still run at the same time. The boolean
	 * from the helper, which reflects only the last insert, is dropped.
	 */
	public static synchronized void insertRules(Context ctx, List<Rule> rulesList){
		openDatabase(ctx);

		HappAdSqliteOpenHelper.insertRules(database, rulesList);
		
		closeDatabase();
	}
	
	/**
	 * The method to insert a rule in the database.
	 * @param rule
	 * @return success true if successfully inserted and false otherwise.
	 */
	public static boolean insertRule(Context ctx, Rule rule){
		boolean isUpdated = false;
		
		openDatabase(ctx);
		
	    // The helper returns -1 both when SQLite rejects the row and when rule is null. A null
	    // campaign against the NOT NULL column is one way a row is rejected. Either case yields
	    // false.
	    long id = HappAdSqliteOpenHelper.insertRule(database, rule);
		
		closeDatabase();

		if(id != -1)
			isUpdated = true;
		
		return isUpdated;
	}
	
	/**
	 * The method returns all the rules stored in the Rules DB.
	 * @return all rules in the db. null if none is present.
	 */
	public static List<Rule> getAllRules(Context ctx){
		List<Rule> rulesList = null;
		
		openDatabase(ctx);
		
		// No selection, so every rule row comes back, in the order SQLite returns them.
		Cursor cursor = database.query(HappAdSqliteOpenHelper.Tables.rulesTable, columns, null, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
				Rule rule = new Rule();
				//Retrieve all the values from the DB and create the Rule object.
				rule.setCampaign(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.campaignColumn)));
				rule.setDelayHour(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.delayHourColumn)));
				rule.setDelayDay(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.delayDayColumn)));
				rule.setDelayType(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.delayTypeColumn)));
				rule.setZoneId(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.zoneIdColumn)));
				rule.setAdType(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.adTypeColumn)));
				rule.setThresholdType(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.thresholdTypeColumn)));
				rule.setThresholdValue(cursor.getLong(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.thresholdValueColumn)));
				rule.setEvent(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.eventColumn)));
				// isExecuted is stored as 1 or 0; any positive value reads as true.
				boolean isExecuted = cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.isExecutedColumn))>0;
				rule.setExecuted(isExecuted);
				
				// The list is created on the first row only, so an empty table returns null and
				// callers must test for null rather than isEmpty.
				if(rulesList == null)
					rulesList = new ArrayList<Rule>();
				
				rulesList.add(rule);
				
				cursor.moveToNext();
			}
		
		cursor.close();
		closeDatabase();
			
		return rulesList;
	}
	
	public static List<Rule> getRulesByCampaign(Context ctx, String campaignId){
		List<Rule> rulesList = null;
		
		openDatabase(ctx);
		Cursor cursor = database.query(HappAdSqliteOpenHelper.Tables.rulesTable, columns, null, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
				String campaign = cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.campaignColumn));
				// Filtering happens here instead of in the query, and ignores case: a campaignId
				// of "Spring" keeps rows stored as "spring" or "SPRING". Every matching row is
				// added, so one campaign with several rules yields several entries.
				if(campaign.equalsIgnoreCase(campaignId)){
					Rule rule = new Rule();
					rule.setCampaign(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.campaignColumn)));
					rule.setDelayHour(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.delayHourColumn)));
					rule.setDelayDay(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.delayDayColumn)));
					rule.setDelayType(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.delayTypeColumn)));
					rule.setZoneId(cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.zoneIdColumn)));
					rule.setAdType(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.adTypeColumn)));
					rule.setThresholdType(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.thresholdTypeColumn)));
					rule.setThresholdValue(cursor.getLong(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.thresholdValueColumn)));
					rule.setEvent(cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.eventColumn)));
					boolean isExecuted = cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.isExecutedColumn))>0;
					rule.setExecuted(isExecuted);
					
					if(rulesList == null)
						rulesList = new ArrayList<Rule>();
					
					rulesList.add(rule);
				}
				
				cursor.moveToNext();
			}
		
		cursor.close();
		closeDatabase();
			
		return rulesList;
	}
	
	public static List<String> getCampaignsByEvent(Context ctx, String eventName){
		List<String> campaignList = null;
		
		openDatabase(ctx);
		Cursor cursor = database.query(HappAdSqliteOpenHelper.Tables.rulesTable, columns, null, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
				String eventColumn = cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.eventColumn));
				// Event names match ignoring case. Each matching rule contributes its campaign, so
				// two rules of one campaign on the same event put that campaign in the list twice.
				if(eventColumn.equalsIgnoreCase(eventName)){
					String campaign = cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.campaignColumn));
					// Rules with a null or empty campaign are skipped and do not cause the list to
					// be created.
					if(campaign!=null && !campaign.equalsIgnoreCase("")){
						if(campaignList == null)
							campaignList = new ArrayList<String>();
						
						campaignList.add(campaign);
					}
				}
				
				cursor.moveToNext();
			}
		
		cursor.close();
		closeDatabase();
			
		return campaignList;
	}
	
	public static int getRuleId(Context ctx, String campaignName){
		int ruleId = -1;
		
		openDatabase(ctx);
		Cursor cursor = database.query(HappAdSqliteOpenHelper.Tables.rulesTable, columns, null, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
				String campaign = cursor.getString(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.campaignColumn));
				// The loop stops at the first row whose campaign matches ignoring case. With
				// several rules for one campaign, the _id of whichever comes first in the cursor
				// is returned; -1 stays when none match.
				if(campaign.equalsIgnoreCase(campaignName)){
					ruleId = cursor.getInt(cursor.getColumnIndex(HappAdSqliteOpenHelper.RulesTableColumns.idColumn));
					break;
				}
				
				cursor.moveToNext();
			}
		
		cursor.close();
		closeDatabase();
			
		return ruleId;
	}
	
	public static boolean updateRule(Context ctx, Rule rule){
		boolean isUpdated = false;
		
		openDatabase(ctx);
		
		ContentValues values = new ContentValues();
	    // All rule fields are rewritten, including the campaign column, which gets the same value
	    // used as the key below.
	    values.put(HappAdSqliteOpenHelper.RulesTableColumns.campaignColumn, rule.getCampaign());
	    values.put(HappAdSqliteOpenHelper.RulesTableColumns.zoneIdColumn, rule.getZoneId());
	    values.put(HappAdSqliteOpenHelper.RulesTableColumns.adTypeColumn, rule.getAdType());
	    values.put(HappAdSqliteOpenHelper.RulesTableColumns.delayDayColumn, rule.getDelayDay());
	    values.put(HappAdSqliteOpenHelper.RulesTableColumns.delayHourColumn, rule.getDelayHour());
	    values.put(HappAdSqliteOpenHelper.RulesTableColumns.delayTypeColumn, rule.getDelayType());
	    values.put(HappAdSqliteOpenHelper.RulesTableColumns.eventColumn, rule.getEvent());
	    values.put(HappAdSqliteOpenHelper.RulesTableColumns.isExecutedColumn, (rule.isExecuted()?1:0));
	    values.put(HappAdSqliteOpenHelper.RulesTableColumns.thresholdTypeColumn, rule.getThresholdType());
	    values.put(HappAdSqliteOpenHelper.RulesTableColumns.thresholdValueColumn, rule.getThresholdValue());
	    
	    String[] whereArgs = {rule.getCampaign()};
	    // Every row whose campaign equals the rule's campaign exactly gets the same values. update
	    // returns the number of rows changed, so the check below yields true for any count other
	    // than -1, including 0 when no row has this campaign.
	    long rowId = database.update(HappAdSqliteOpenHelper.Tables.rulesTable, values, HappAdSqliteOpenHelper.RulesTableColumns.campaignColumn+"=?", whereArgs);
	    Log.v("Updated Rule", "No: "+rowId + rule.toString());
	    
	    closeDatabase();
	    
	    if(rowId != -1)
			isUpdated = true;
		
		return isUpdated;
	}
	
	/**
	 * Method to delete the rules of the campaign of the given rule
	 * @param ctx
	 * @param rule
	 */
	public static void deleteRule(Context ctx, Rule rule){
		// A null rule, or a null or empty campaign, returns before the database is opened, so
		// nothing is deleted.
		if(rule == null)
			return;
		
		String campaignId = rule.getCampaign();
		
		if(campaignId==null || campaignId.equalsIgnoreCase(""))
			return;

		openDatabase(ctx);
	    
	    String[] whereArgs = { campaignId };
	    // Removes every rule of that campaign, not just one row; the count is only logged.
	    int rowId = database.delete(HappAdSqliteOpenHelper.Tables.rulesTable, HappAdSqliteOpenHelper.RulesTableColumns.campaignColumn+"=?", whereArgs);
	    
	    closeDatabase();
	    
	    Log.v("Removed Rule", rowId+"");
		
	}

}
