/*
 * Captures a project and its StreamsManager.Metadata so an RxJava Func1 can finish the request
 * later. When called with a RetrofitUtils.ConnectionResult, it forwards all three to
 * manager.updateTitleRequest and returns that call's result.
 */
package com.adobe.creativesdk.aviary_streams;

import com.adobe.creativesdk.aviary_streams.loader.RetrofitUtils;
import com.adobe.creativesdk.aviary_streams.model.Stream;

import rx.functions.Func1;

final class ProjectMetadataResultMapper implements Func1 {

    private final StreamsManager manager;
    private final Stream.Project project;
    private final StreamsManager.Metadata metadata;

    private ProjectMetadataResultMapper(StreamsManager manager, Stream.Project project, StreamsManager.Metadata metadata) {
        this.manager = manager;
        this.project = project;
        this.metadata = metadata;
    }

    public static Func1 create(StreamsManager manager, Stream.Project project, StreamsManager.Metadata metadata) {
        return new ProjectMetadataResultMapper(manager, project, metadata);
    }

    @Override
    public Object call(Object o) {
        // The same metadata instance is reused on every call, so repeated emissions send identical
        // metadata.
        return manager.updateTitleRequest(project, metadata, (RetrofitUtils.ConnectionResult) o);
    }
}
