package com.brilezo.lock.bean;

<<<<<<< HEAD
/** The status file of the private scene copy: which scene was copied, and 1 once it is complete. */
public class InnerFileBean {
    public int sceneid;
    public int status;
=======
/**
 * The copy state of a scene's files in private storage: the scene id and its status.
 */
public class InnerFileBean {
	public int sceneid;
	public int status;
>>>>>>> issue11
}
