/*
 * Builds a new list on each call, holding one city with id "1" and name "Bogor".
 */
package id.velrivan.app.data

import id.velrivan.app.model.CityModel

object DummyData {

    fun getCities(): ArrayList<CityModel> {
        val cities = ArrayList<CityModel>()
        val bogor = CityModel()
        bogor.id = "1"
        bogor.name = "Bogor"
        cities.add(bogor)

        return cities
    }
}
