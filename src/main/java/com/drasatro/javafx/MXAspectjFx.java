package com.drasatro.javafx;

/**
 * Empty placeholder class with no members, so nothing here is reached by the other types.
 */
public class MXAspectjFx {
	
	
}
