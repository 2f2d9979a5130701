/*
 * Callback that places a new pane's root; getOld names the replaced node.
 */
package com.drasatro.javafx.manager;

import javafx.scene.Node;

public interface MXInitPane {
	
	public void onInitPane(Node root);
	
	default Node getOld(){
		return null;
	}

}
