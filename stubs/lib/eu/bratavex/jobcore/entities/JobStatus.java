// Stand-in for the job library's JobStatus: a job's progress and errors.
package eu.bratavex.jobcore.entities;

import java.util.ArrayList;
import java.util.List;

public class JobStatus {

    private double progress;
    private final List<String> errors = new ArrayList<>();

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void addError(String error) {
        errors.add(error);
    }

    public double getProgress() {
        return progress;
    }

    public List<String> getErrors() {
        return errors;
    }
}
