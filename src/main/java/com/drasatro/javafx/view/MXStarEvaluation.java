/*
 * A row of five star images forming a clickable rating from one to five: clicking a star sets the
 * rating to its position, and setStart colours stars two to five yellow or gray to match.
 */
package com.drasatro.javafx.view;

import com.drasatro.javafx.manager.MXResourcesManager;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

/**
 * 五星好评
 */
public class MXStarEvaluation extends HBox {

	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	/**
	 * Starts at 1 to match the constructor, which shows only star1 yellow.
	 */
	private int start=1;
	private Image yellow = MXResourcesManager.getResImage("star_yellow_icon.png");
	private Image gray = MXResourcesManager.getResImage("star_gray_icon.png");
	private EventHandler<MouseEvent> startHandler;
	
	public MXStarEvaluation(){
		star1 = new ImageView(yellow);
		
		star2 = new ImageView(gray);
		star3 = new ImageView(gray);
		star4 = new ImageView(gray);
		star5 = new ImageView(gray);
		
		getChildren().add(star1);
		getChildren().add(star2);
		getChildren().add(star3);
		getChildren().add(star4);
		getChildren().add(star5);
		
		startHandler = new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				// The clicked star's position among the children gives the rating; for example the
				// third star has index 2, so the rating becomes 3 and stars one to three turn
				// yellow.
				int index = MXStarEvaluation.this.getChildren().indexOf(event.getSource());
				MXStarEvaluation.this.setStart(index+1);
			}
		};
		
		setEnable(true);
	}

	/**
	 * star1 is never changed, so a start of 0 or less still shows one yellow star, and values
	 * above 5 show five while being stored as given.
	 */
	public void setStart(int start){
		this.start = start;
		if(start>1){
			star2.setImage(yellow);
		}else{
			star2.setImage(gray);
		}
		if(start>2){
			star3.setImage(yellow);
		}else{
			star3.setImage(gray);
		}
		if(start>3){
			star4.setImage(yellow);
		}else{
			star4.setImage(gray);
		}
		if(start>4){
			star5.setImage(yellow);
		}else{
			star5.setImage(gray);
		}
	}

	public int getStart(){
		return start;
	}
	
	public void setEnable(boolean enable){
		if(enable){
			// star1's handler stands for all five because they are always set together, so
			// repeated calls with the same flag do nothing.
			if(star1.getOnMouseClicked()==null){
				star1.setOnMouseClicked(startHandler);
				star2.setOnMouseClicked(startHandler);
				star3.setOnMouseClicked(startHandler);
				star4.setOnMouseClicked(startHandler);
				star5.setOnMouseClicked(startHandler);
			}
		}else{
			if(star1.getOnMouseClicked()!=null){
				star1.setOnMouseClicked(null);
				star2.setOnMouseClicked(null);
				star3.setOnMouseClicked(null);
				star4.setOnMouseClicked(null);
				star5.setOnMouseClicked(null);
			}
		}
	}

}
