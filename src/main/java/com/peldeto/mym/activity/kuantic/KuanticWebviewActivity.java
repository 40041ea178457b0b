package com.peldeto.mym.activity.kuantic;

import android.os.Bundle;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.activity.AbstractWebViewActivity;
import com.peldeto.mym.vehicle.data.repository.impl.B9ERepositoryImpl;
import com.peldeto.mym.vehicle.domain.usecases.B9EUseCase;
import com.peldeto.mym.vehicle.framework.datasources.impl.B9EDataSourceImpl;

/**
 * The Kuantic (B9E) web page of the selected car, opened from its home card.
 */
public class KuanticWebviewActivity extends AbstractWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushOpenScreenEvent("KUANTIC_WEBVIEW", "");
    }

    /**
     * The Kuantic address with the user's language and the car's VIN, as the B9E card builds it.
     */
    @Override
    protected String getUrl() {
        B9EUseCase b9EUseCase = new B9EUseCase(new B9ERepositoryImpl(
                new B9EDataSourceImpl(Parameters.getInstance(this), new CultureConfigurationService(this))), carRepository);
        return b9EUseCase.fetchWebUrlForB9E();
    }
}
