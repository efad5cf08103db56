/*
 * Sends a project's fields from a ProjectInfoEntity, together with the role, to "/project/save",
 * with no parse override.
 */
package com.fenratro.network;

import com.fenratro.entity.ProjectInfoEntity;
import java.util.Map;

/** Adds (empty id) or changes a project. */
public class SaveEditProjectNet extends BaseNet {
    private final ProjectInfoEntity entity;
    private final String role;

    public SaveEditProjectNet(ProjectInfoEntity entity, String role, InterfaceCallback callback) {
        super(20481, callback);
        this.entity = entity;
        this.role = role;
    }

    @Override
    protected String getPath() {
        return "/project/save";
    }

    @Override
    protected void putParams(Map<String, String> params) {
        // entity is read here, when the parameters are built, not in the constructor. It must not
        // be null at this point, and its current field values are what go out.
        params.put("id", entity.getId());
        params.put("project_name", entity.getProject_name());
        params.put("project_addr", entity.getProject_addr());
        params.put("project_company", entity.getProject_company());
        params.put("project_description", entity.getProject_description());
        params.put("my_role_type", role);
    }
}
