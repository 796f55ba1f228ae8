/*
 * Resolves a guide line's single position within a dependency-based layout pass. connectNodes
 * links the guide's start node to the parent's start edge with a positive margin, to its end edge
 * with a negative margin, or, when neither offset is set, to the parent's end as a delegated
 * percentage; it also makes the guide's own edge nodes depend on that start node. Once the target
 * resolves, onDependencyResolved computes the percentage position, and applyToWidget copies the
 * value into x or y.
 */
package unnamed;

public final class AnchorRule extends LayoutRun {
    @Override
    public final void onDependencyResolved(LayoutDependency dependency) {
        LayoutNode node = this.start;
        if (node.ready) {
            if (!node.resolved) {
                LayoutNode target = (LayoutNode) node.targets.get(0);
                GuideWidget guide = (GuideWidget)this.widget;
                node.resolve((int)(target.value * guide.percent + 0.5F));
            }
        }

    }

    @Override
    public final void connectNodes() {
        LayoutWidget widget = this.widget;
        GuideWidget guide = (GuideWidget)widget;
        int guideBegin = guide.begin;
        int guideEnd = guide.end;
        int orientation = guide.orientation;
        LayoutNode node = this.start;
        // Orientation 1 ties the guide to the horizontal runs and sets x; any other value uses the
        // vertical runs and sets y.
        if (orientation == 1) {
            if (guideBegin != -1) {
                node.targets.add(widget.parent.horizontalRun.start);
                this.widget.parent.horizontalRun.start.dependents.add(node);
                node.margin = guideBegin;
            } else if (guideEnd != -1) {
                node.targets.add(widget.parent.horizontalRun.end);
                this.widget.parent.horizontalRun.end.dependents.add(node);
                node.margin = -guideEnd;
            } else {
                // With neither begin nor end set (both -1), the node is marked delegated and
                // targets the parent's end, whose value onDependencyResolved scales by percent.
                node.delegated = true;
                node.targets.add(widget.parent.horizontalRun.end);
                this.widget.parent.horizontalRun.end.dependents.add(node);
            }

            this.addDependency(this.widget.horizontalRun.start);
            this.addDependency(this.widget.horizontalRun.end);
        } else {
            if (guideBegin != -1) {
                node.targets.add(widget.parent.verticalRun.start);
                this.widget.parent.verticalRun.start.dependents.add(node);
                node.margin = guideBegin;
            } else if (guideEnd != -1) {
                node.targets.add(widget.parent.verticalRun.end);
                this.widget.parent.verticalRun.end.dependents.add(node);
                node.margin = -guideEnd;
            } else {
                node.delegated = true;
                node.targets.add(widget.parent.verticalRun.end);
                this.widget.parent.verticalRun.end.dependents.add(node);
            }

            this.addDependency(this.widget.verticalRun.start);
            this.addDependency(this.widget.verticalRun.end);
        }

    }

    @Override
    public final void applyToWidget() {
        LayoutWidget widget = this.widget;
        int orientation = ((GuideWidget)widget).orientation;
        LayoutNode node = this.start;
        if (orientation == 1) {
            widget.x = node.value;
        } else {
            widget.y = node.value;
        }
    }

    @Override
    public final void reset() {
        start.reset();
    }

    @Override
    public final boolean canWrap() {
        return false;
    }

    /**
     * Makes target depend on start: start lists it as a dependent and target lists start among its
     * targets, so resolving start can propagate to it.
     */
    public final void addDependency(LayoutNode target) {
        LayoutNode node = this.start;
        node.dependents.add(target);
        target.targets.add(node);
    }

    public AnchorRule(LayoutWidget widget) {
        super(widget);
    }
}
