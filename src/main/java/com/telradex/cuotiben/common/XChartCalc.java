/*
 * Finds the point on a circle at a given angle in degrees and keeps it in posX and posY, which the
 * getters read. Call a Calc method before the getters; each call overwrites both fields, so read
 * them before the next call.
 */
package com.telradex.cuotiben.common;

public class XChartCalc {

	/**
	 * Both stay 0 until a Calc method runs.
	 */
	private float posX = 0;
	private float posY = 0;

	public void CalcArcEndPointXY(float cirX, float cirY, float radius,
			float cirAngle) {

		// Each branch reduces the angle to one quadrant and picks signs, giving x = cirX + cos·r
		// and y = cirY + sin·r; for center (100,100), r 50, angle 120: arcAngle is 60°, x = 100 −
		// 0.5·50 = 75, y ≈ 100 + 0.866·50 ≈ 143.3.
		float arcAngle = (float) (Math.PI * cirAngle / 180.0);
		if (cirAngle < 90) {
			this.posX = cirX + (float) (Math.cos(arcAngle)) * radius;
			this.posY = cirY + (float) (Math.sin(arcAngle)) * radius;
		} else if (cirAngle == 90) {
			this.posX = cirX;
			this.posY = cirY + radius;
		} else if (cirAngle > 90 && cirAngle < 180) {
			arcAngle = (float) (Math.PI * (180 - cirAngle) / 180.0);
			this.posX = cirX - (float) (Math.cos(arcAngle)) * radius;
			this.posY = cirY + (float) (Math.sin(arcAngle)) * radius;
		} else if (cirAngle == 180) {
			this.posX = cirX - radius;
			this.posY = cirY;
		} else if (cirAngle > 180 && cirAngle < 270) {
			arcAngle = (float) (Math.PI * (cirAngle - 180) / 180.0);
			this.posX = cirX - (float) (Math.cos(arcAngle)) * radius;
			this.posY = cirY - (float) (Math.sin(arcAngle)) * radius;
		} else if (cirAngle == 270) {
			this.posX = cirX;
			this.posY = cirY - radius;
		} else {
			arcAngle = (float) (Math.PI * (360 - cirAngle) / 180.0);
			this.posY = cirY - (float) (Math.sin(arcAngle)) * radius;
			this.posX = cirX + (float) (Math.cos(arcAngle)) * radius;
		}
	}

	/**
	 * Same arithmetic as CalcArcEndPointXY, writing the same two fields.
	 */
	public void CalcArcLabelPointXY(float cirX, float cirY, float radius,
			float cirAngle) {
		float cirAvgAngle = cirAngle;

		float arcAngle = (float) (Math.PI * cirAvgAngle / 180.0);
		if (cirAvgAngle < 90) {
			this.posX = cirX + (float) (Math.cos(arcAngle)) * radius;
			this.posY = cirY + (float) (Math.sin(arcAngle)) * radius;
		} else if (cirAvgAngle == 90) {
			this.posX = cirX;
			this.posY = cirY + radius;
		} else if (cirAvgAngle > 90 && cirAvgAngle < 180) {
			arcAngle = (float) (Math.PI * (180 - cirAvgAngle) / 180.0);
			this.posX = cirX - (float) (Math.cos(arcAngle)) * radius;
			this.posY = cirY + (float) (Math.sin(arcAngle)) * radius;
		} else if (cirAvgAngle == 180) {
			this.posX = cirX - radius;
			this.posY = cirY;
		} else if (cirAvgAngle > 180 && cirAvgAngle < 270) {
			arcAngle = (float) (Math.PI * (cirAvgAngle - 180) / 180.0);
			this.posX = cirX - (float) (Math.cos(arcAngle)) * radius;
			this.posY = cirY - (float) (Math.sin(arcAngle)) * radius;
		} else if (cirAvgAngle == 270) {
			this.posX = cirX;
			this.posY = cirY - radius;
		} else {
			arcAngle = (float) (Math.PI * (360 - cirAvgAngle) / 180.0);
			this.posY = cirY - (float) (Math.sin(arcAngle)) * radius;
			this.posX = cirX + (float) (Math.cos(arcAngle)) * radius;
		}
	}

	public float getPosX() {
		return this.posX;
	}

	public float getPosY() {
		return this.posY;
	}
}
