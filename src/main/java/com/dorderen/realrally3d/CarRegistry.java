/*
 * Lazily builds one static list of four car configs and finds cars by name.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.utils.Array;

public class CarRegistry {
	private static Array<CarConfig> cars;

	public static Array<CarConfig> getCars() {
		if (cars == null) {
			cars = new Array<CarConfig>(true, 4);
			cars.add(new Car1Config());
			cars.add(new Car2Definition());
			cars.add(new Car3Definition());
			cars.add(new Car4Definition());
		}
		return cars;
	}

	public static CarConfig findCar(String name) {
		for (CarConfig car : getCars()) {
			// Substring match, so the first listed car whose name contains the query is returned;
			// null if none does.
			if (car.name.contains(name)) {
				return car;
			}
		}
		return null;
	}
}
