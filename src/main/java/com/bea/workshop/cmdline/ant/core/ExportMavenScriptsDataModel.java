package com.bea.workshop.cmdline.ant.core;

import com.bea.workshop.cmdline.ant.core.libexport.ExportWorkshopMavenPluginOperationConfig;

import org.eclipse.core.runtime.IStatus;

/**
 * The Ant export's model with the config of the Workshop Maven plugin export. Its page has no
 * metadata checkbox, so the metadata is part of every Maven export.
 */
public class ExportMavenScriptsDataModel extends ExportAntScriptsDataModel {

    private final ExportWorkshopMavenPluginOperationConfig pluginConfig = new ExportWorkshopMavenPluginOperationConfig();

    public ExportMavenScriptsDataModel() {
        forward(pluginConfig);
    }

    public ExportWorkshopMavenPluginOperationConfig getExportWorkshopMavenPluginOperationConfig() {
        return pluginConfig;
    }

    @Override
    public IStatus validate() {
        IStatus status = super.validate();
        return status.getSeverity() == IStatus.ERROR ? status : pluginConfig.validate();
    }
}
