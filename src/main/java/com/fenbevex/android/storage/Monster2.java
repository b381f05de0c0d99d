package com.fenbevex.android.storage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes a Monster, including its current and unlocked customization lists, to a JSONObject,
 * and parses such an object back into a new Monster. Parsing also rebuilds both lists into this
 * wrapper's own fields, so the two getters return either what the last parseMonster built or what
 * the Monster passed to the constructor returned. Each customization travels as an object holding
 * id, currentLevel, order and a class tag, and is read back only when it has an id.
 */
public class Monster2 extends JsonEntity
{
	
	/**
	 * Replaced with a new list on every parseMonster call with non-null json, even when the JSON
	 * lacks the key.
	 */
	private List<MonsterCustomization> currentCustomizations;
	private List<MonsterCustomization> unlockedCustomizations;

	@Override
	Object parseJson(JSONObject json)
	{
		return parseMonster(json);
	}
	
	public List<MonsterCustomization> getUnlockedCustomizations(){return unlockedCustomizations;}
	public List<MonsterCustomization> getCurrentCustomizations(){return currentCustomizations;}

	
	/**
	 * The lists are taken only when value is non-null; otherwise both getters return null until
	 * parseMonster runs.
	 */
	public Monster2(Monster value)
	{
		super(value);
		if(value!=null)
		{
			unlockedCustomizations=value.getUnlockedCustomizations();
			currentCustomizations=value.getCurrentCustomizations();
		}
	}
	
	public Monster2(JSONObject json)
	{
		super(json);
	}
	
	@Override
	public JSONObject toJson() 
	{
		JSONObject json=new JSONObject();
		if(value!=null)
		{
			try 
			{
				putString(json,"class",getJsonType());
				
				// The numeric id is written as text, and parseMonster reads it back with
				// Long.parseLong.
				putString(json,"id",String.valueOf(((Monster)value).getId()));
				json.put("currentLevel",((Monster)value).getCurrentLevel());
				json.put("order",((Monster)value).getOrder());
				json.put("currentBathes",((Monster)value).getCurrentBathes());
				json.put("currentPlays",((Monster)value).getCurrentPlays());
				json.put("currentPats",((Monster)value).getCurrentPats());
				putString(json,"name",((Monster)value).getName());
				
				
				// current customizations
				List<MonsterCustomization> customizations=((Monster)value).getCurrentCustomizations();
				JSONObject rowJson=null;
				JSONArray array=new JSONArray();
				// Needs a non-null list: iterating null throws NullPointerException, which escapes
				// toJson because only JSONException is caught.
				for(MonsterCustomization customization : customizations)
				{
					// Row keys match what parseMonster reads: id as a string, then currentLevel
					// and order as numbers.
					rowJson=new JSONObject()
						.put("id",String.valueOf(customization.getId()))
						.put("currentLevel",customization.getCurrentLevel())
						.put("order", customization.getOrder())
						.put("class", "MonsterCustomization");
					array.put(rowJson);
				}
				json.put("currentCustomizations",array);
				
				// unlocked customizations
				customizations=((Monster)value).getUnlockedCustomizations();
				array=new JSONArray();
				for(MonsterCustomization customization : customizations)
				{
					rowJson=new JSONObject()
						.put("id",String.valueOf(customization.getId()))
						.put("currentLevel",customization.getCurrentLevel())
						.put("order", customization.getOrder())
						.put("class", "MonsterCustomization");
					array.put(rowJson);
				}
				json.put("unlockedCustomizations",array);
				
				
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return json;
	}
	
	Monster parseMonster(JSONObject json)
	{
		Monster result=new Monster();

		if(json!=null)
		{
			try
			{
				
				String s=null;
				// A malformed id leaves the result's id unset, and parsing carries on with the
				// other fields.
				if(json.has("id"))
				{
					s=json.getString("id");
					try
					{
						result.setId(Long.parseLong(s));
					}
					catch(Exception ex)
					{
						// a malformed id is ignored
					}
				}
				if(json.has("currentLevel"))
				{
					result.setCurrentLevel(json.getInt("currentLevel"));
				}
				// Unlike the other counters, order is read with optInt, so a missing or
				// non-numeric order sets 0 instead of being skipped.
				result.setOrder(json.optInt("order"));
				if(json.has("currentBathes"))
				{
					result.setCurrentBathes(json.getInt("currentBathes"));
				}
				if(json.has("currentPlays"))
				{
					result.setCurrentPlays(json.getInt("currentPlays"));
				}
				if(json.has("currentPats"))
				{
					// currentPats is read as a long, while the other counters are read as ints.
					result.setCurrentPats(json.getLong("currentPats"));
				}
				if(json.has("name"))
				{
					result.setName(json.getString("name"));
				}
				
				
				// Reset before the key check, so JSON without the key leaves an empty list rather
				// than the previous one.
				currentCustomizations=new ArrayList<MonsterCustomization>();
				if(json.has("currentCustomizations"))
				{
					JSONArray jsonArray=json.getJSONArray("currentCustomizations");
					JSONObject jsonObject=null;
					int order=0;
					int level=0;
					MonsterCustomization customization=null;
					for(int i=0; i<jsonArray.length(); i++)
					{
						jsonObject=jsonArray.getJSONObject(i);
						// Entries without an id are skipped; a missing currentLevel or order
						// becomes 0 through optInt.
						if(jsonObject.has("id"))
						{
							s=jsonObject.getString("id");
							level=jsonObject.optInt("currentLevel");
							order=jsonObject.optInt("order");
							
							try
							{
								// A current customization passes the monster's id in both of the
								// last two slots, while an unlocked one passes null in the first.
								// An id that is not a valid long drops only that entry.
								customization=new MonsterCustomization(Long.parseLong(s), level, order, result.getId(), result.getId());
								currentCustomizations.add(customization);
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
					}
				}

				unlockedCustomizations=new ArrayList<MonsterCustomization>();
				if(json.has("unlockedCustomizations"))
				{
					JSONArray jsonArray=json.getJSONArray("unlockedCustomizations");
					JSONObject jsonObject=null;
					int order=0;
					int level=0;
					MonsterCustomization customization=null;
					for(int i=0; i<jsonArray.length(); i++)
					{
						jsonObject=jsonArray.getJSONObject(i);
						if(jsonObject.has("id"))
						{
							s=jsonObject.getString("id");
							level=jsonObject.optInt("currentLevel");
							order=jsonObject.optInt("order");
							
							try
							{
								customization=new MonsterCustomization(Long.parseLong(s), level, order, null, result.getId());
								unlockedCustomizations.add(customization);
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
					}
				}
			}
			catch(Exception ex)
			{
				// An error here, such as an array element that is not an object, ends parsing
				// early; the result keeps the fields set so far, and the list being built keeps
				// the entries added so far.
				ex.printStackTrace();
			}
		}
		
		// Never null; a null json returns an empty Monster and leaves both list fields as they
		// were.
		return result;
	}

	@Override
	String getJsonType() 
	{
		return "Monster";
	}
	
}
