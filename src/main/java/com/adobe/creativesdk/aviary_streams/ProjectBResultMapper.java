/*
 * Binds a project to an RxJava Func1. Each call casts its argument to
 * RetrofitUtils.ConnectionResult and returns manager.likeRequest for the captured project and that
 * result.
 */
package com.adobe.creativesdk.aviary_streams;

import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;
import com.adobe.creativesdk.aviary_streams.model.Stream;

import rx.functions.Func1;

final class ProjectBResultMapper implements Func1 {

    private final StreamsManager manager;
    private final Stream.Project project;

    private ProjectBResultMapper(StreamsManager manager, Stream.Project project) {
        this.manager = manager;
        this.project = project;
    }

    public static Func1 create(StreamsManager manager, Stream.Project project) {
        return new ProjectBResultMapper(manager, project);
    }

    @Override
    public Object call(Object o) {
        // A non-ConnectionResult input throws ClassCastException at this cast.
        return manager.likeRequest(project, (RetrofitUtils.ConnectionResult) o);
    }
}
