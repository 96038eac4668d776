/*
 * Loads the city data bundled with the app through LocalJsonResolutionUtils and parses it with
 * Gson into provinces, each holding cities that hold districts. It checks a fixed first record,
 * then a rule across every entry: names are not empty, lists are not empty, and codes nest by
 * prefix.
 */
package com.commonlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.commonlibrary.entity.ProvinceCityDistEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalJsonResolutionUtilsTest {

    @Test
    public void shippedCityDataGivesEveryProvinceCitiesAndEveryCityDistricts() {
        Context context = RuntimeEnvironment.getApplication();
        String json = LocalJsonResolutionUtils.getInstance().getCityJson(context);
        // Checked first, so a missing or blank data file fails here at its source.
        assertFalse(StringUtil.isEmpty(json));

        List<ProvinceCityDistEntity> provinces = GsonUtils.jsonToArrayList(json, ProvinceCityDistEntity.class);
        assertFalse(provinces.isEmpty());
        ProvinceCityDistEntity first = provinces.get(0);
        assertEquals("北京市", first.getPickerViewText());
        assertEquals("110000", first.getProvinceid());
        // Fixes both the order of the data and the path from a province through its first city to
        // that city's first district.
        assertEquals("110101", first.getCities().get(0).getDistrict().get(0).getAreaid());
        assertEquals("东城区", first.getCities().get(0).getDistrict().get(0).getArea());

        // The picker indexes cities and districts by position, and the form refuses empty ids,
        // so no level may be empty and each child's code lies inside its parent's.
        for (ProvinceCityDistEntity province : provinces) {
            assertFalse(StringUtil.isEmpty(province.getPickerViewText()));
            assertFalse(province.getCities().isEmpty());
            for (ProvinceCityDistEntity.CitiesBean city : province.getCities()) {
                assertFalse(StringUtil.isEmpty(city.getCity()));
                // With province 110000 the prefix is 11, so every city code under it must begin
                // with 11.
                assertTrue(city.getCityid().startsWith(province.getProvinceid().substring(0, 2)));
                assertFalse(city.getDistrict().isEmpty());
                for (ProvinceCityDistEntity.DistrictBean district : city.getDistrict()) {
                    assertFalse(StringUtil.isEmpty(district.getArea()));
                    // A district shares its city's first four digits: for a city coded 110100 the
                    // prefix is 1101, which 110101 starts with.
                    assertTrue(district.getAreaid().startsWith(city.getCityid().substring(0, 4)));
                }
            }
        }
    }
}
