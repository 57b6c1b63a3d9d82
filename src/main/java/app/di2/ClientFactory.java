/*
 * Supplies CustomResources objects on demand. The instance keeps two providers; get() pulls a
 * GlobalApplication and an ApiClient from them and passes both to newInstance, which builds a new
 * CustomResources. No result is cached, so every get() call creates a fresh object.
 */
package app.di2;

import app.network.ApiClient;

import com.ralmetia.GlobalApplication;

import javax.inject.Provider;

public final class ClientFactory implements Provider<CustomResources> {

    private final Provider<GlobalApplication> applicationProvider;
    private final Provider<ApiClient> clientProvider;

    public ClientFactory(Provider<GlobalApplication> applicationProvider,
                         Provider<ApiClient> clientProvider) {
        this.applicationProvider = applicationProvider;
        this.clientProvider = clientProvider;
    }

    public static ClientFactory create(Provider<GlobalApplication> applicationProvider, Provider<ApiClient> clientProvider) {
        return new ClientFactory(applicationProvider, clientProvider);
    }

    /**
     * Lets a caller that already holds both objects build a CustomResources without going through
     * providers.
     */
    public static CustomResources newInstance(GlobalApplication globalApplication, ApiClient apiClient) {
        CustomResources resources = new CustomResources(globalApplication, apiClient);
        return resources;
    }

    @Override
    public CustomResources get() {
        // Java evaluates arguments left to right, so the application provider is queried before
        // the client provider on each call.
        return newInstance(applicationProvider.get(), clientProvider.get());
    }

}
