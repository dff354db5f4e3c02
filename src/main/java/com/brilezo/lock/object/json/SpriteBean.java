/*
 * Exposes one sprite's settings beyond what BaseElementBean holds: link arrays keyed by Integer,
 * lists of random and default action ids, two ints, a file name, two float offsets and an
 * Integer-to-String map. Each getter returns the stored object itself, so edits to a returned map
 * or list show in the bean, and HashMap.get on a missing key gives null.
 */
package com.brilezo.lock.object.json;

import java.util.HashMap;
import java.util.List;

/**
 * A sprite character: its .bin file, idle and random actions, linked actions and sounds.
 */
public class SpriteBean extends BaseElementBean {
	private HashMap<Integer,ActionLinkBean[]> links;
	private List<Integer> rndActionList;
	private List<Integer> defActoinId;
	private int defRndPersent;
	private int sayType;
	private String fileName;
	private float spritePositiveDx;
	private float spritePositiveDy;
	private HashMap<Integer,String> map_Sound;

	public HashMap<Integer,ActionLinkBean[]> getLinks() {
		return links;
	}

	public List<Integer> getRndActionList() {
		return rndActionList;
	}

	public List<Integer> getDefActoinId() {
		return defActoinId;
	}

	public int getDefRndPersent() {
		return defRndPersent;
	}

	public int getSayType() {
		return sayType;
	}

	public String getFileName() {
		return fileName;
	}

	public float getSpritePositiveDx() {
		return spritePositiveDx;
	}

	public float getSpritePositiveDy() {
		return spritePositiveDy;
	}

	public HashMap<Integer,String> getMap_Sound() {
		return map_Sound;
	}
}
