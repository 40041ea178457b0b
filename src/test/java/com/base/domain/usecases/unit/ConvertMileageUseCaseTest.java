/*
 * Checks that ConvertMileageUseCase, given kilometres, returns them unchanged under the French
 * culture and in miles once the distance preference is set to miles. The same use case object
 * answers both calls, so the unit is read when invoke runs, not when the use case is built.
 */
package com.base.domain.usecases.unit;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.base.domain.repository.UnitServiceRepository;
import com.peldeto.cultureconfigurationlib.bo.Unit;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.utilities.UnitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A mileage (kilometres, as stored) shown in the distance unit that the units settings chose: the home's
 * thermal dashboard and the maintenance read it so.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertMileageUseCaseTest {

    @Test
    public void mileageIsInMilesOnceMilesAreChosen() {
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        ConvertMileageUseCase convert = new ConvertMileageUseCase(KoinJavaComponent.get(UnitServiceRepository.class));
        assertEquals(24000, convert.invoke(24000f));

        UnitService.getInstance(app).saveUserPrefUnit("PREF_UNIT_DISTANCE", Unit.MI);
        // 24000 / 1.609344 ≈ 14912.9 miles, which the expected value rounds to 14913.
        assertEquals(14913, convert.invoke(24000f));
    }
}
